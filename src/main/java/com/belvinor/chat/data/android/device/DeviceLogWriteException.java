package com.belvinor.chat.data.android.device;

/**
 * Checked failure from writing a device log, carrying which stage failed.
 */
public class DeviceLogWriteException extends Exception {

    private final FailureReason reason;

    public DeviceLogWriteException(final FailureReason reason) {
        this.reason = reason;
    }

    public FailureReason getReason() {
        return reason;
    }

    /**
     * Storage missing, storage present but not writable, or the write itself failed.
     */
    public enum FailureReason {
        EXTERNAL_STORAGE_UNAVAILABLE,
        EXTERNAL_STORAGE_WRITE_UNAVAILABLE,
        WRITE_FAILED
    }
}
