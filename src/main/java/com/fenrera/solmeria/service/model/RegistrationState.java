/*
 * Holds a RegistrationStatus, an integer code and string parameters, all final and set once by one
 * of two constructors.
 */
package com.fenrera.solmeria.service.model;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

public class RegistrationState {
    private final RegistrationStatus status;
    /**
     * Stored next to the status; this class neither checks nor interprets it.
     */
    private final int code;
    private final String[] params;

    /**
     * Without params the array is empty rather than null, so callers can loop over getParams
     * directly.
     */
    public RegistrationState(@NonNull RegistrationStatus status, int code) {
        this.status = status;
        this.code = code;
        params = new String[] {};
    }

    public RegistrationState(@NonNull RegistrationStatus status, int code, @NonNull String[] params) {
        this.status = status;
        this.code = code;
        this.params = params;
    }

    @NonNull
    public RegistrationStatus getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    public enum RegistrationStatus {
        NONE,
        REGISTERING,
        REGISTERED,
        FAILED
    }
}
