// Stand-in for com.pubmatic.sdk.common.base.POBBidsProvider of the PubMatic OpenWrap SDK core, which is not served here.
package com.pubmatic.sdk.common.base;

import java.util.Map;

public interface POBBidsProvider {

    /** Ad server targeting key-values of the current bid; null or empty when there is none. */
    Map<String, String> getTargetingInfo();
}
