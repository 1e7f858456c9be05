package com.belvinor.chat.domain;

/**
 * Unchecked upload failure carrying a numeric error code; see ErrorCodes for known values.
 */
public class UploadImageException extends RuntimeException {
    private final long errorCode;

    public UploadImageException(final long errorCode) {
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public interface ErrorCodes {
        long DEFAULT_CODE = 0;
        long FAILED_CODE = -32023;
    }
}
