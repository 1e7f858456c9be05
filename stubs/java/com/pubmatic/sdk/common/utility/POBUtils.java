// Stand-in for com.pubmatic.sdk.common.utility.POBUtils of the PubMatic OpenWrap SDK core, which is not served here.
package com.pubmatic.sdk.common.utility;

public final class POBUtils {

    private POBUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
