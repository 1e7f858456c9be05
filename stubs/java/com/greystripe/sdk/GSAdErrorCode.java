// Stand-in for com.greystripe.sdk.GSAdErrorCode of the Greystripe SDK, which is not served here:
// only the code the caller uses.
package com.greystripe.sdk;

public enum GSAdErrorCode {
    TIMEOUT
}
