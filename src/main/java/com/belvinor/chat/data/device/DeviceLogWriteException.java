/*
 * Checked exception that carries one of three write-failure kinds, fixed at construction and read
 * back through getError.
 */
package com.belvinor.chat.data.device;

public class DeviceLogWriteException extends Exception {

    public enum WriteError {
        EXTERNAL_STORAGE_UNAVAILABLE,
        EXTERNAL_STORAGE_WRITE_UNAVAILABLE,
        WRITE_FAILED
    }

    private final WriteError error;

    public DeviceLogWriteException(WriteError error) {
        this.error = error;
    }

    public WriteError getError() {
        return error;
    }
}
