// Stand-in for com.pubmatic.sdk.common.POBError of the PubMatic OpenWrap SDK core, which is not served here.
package com.pubmatic.sdk.common;

public class POBError {

    private final int errorCode;
    private final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "POBError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
