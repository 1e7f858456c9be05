/*
 * Pairs a LoginStatus with the string parameters that go with it; both are fixed at construction.
 */
package com.fenrera.solmeria.service.model;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

/**
 * Represents current state of the login process.
 */
public class LoginState {
    @NonNull private final LoginStatus status;
    @NonNull private final String[] params;

    /**
     * Uses an empty array, so getParams never returns null for a state built this way.
     */
    public LoginState(@NonNull LoginStatus status) {
        this.status = status;
        params = new String[] {};
    }

    public LoginState(@NonNull LoginStatus status, @NonNull String[] params) {
        this.status = status;
        this.params = params;
    }

    @NonNull
    public LoginStatus getStatus() {
        return status;
    }

    @NonNull
    public String[] getParams() {
        return params;
    }

    @NonNull
    @Override
    public String toString() {
        // The text comes from ClassNames.getName, not from status or params.
        return ClassNames.getName(this);
    }

    public enum LoginStatus {
        NONE,
        REGISTRATION,
        TOKEN_EXPIRED,
        LOGIN_CHOOSING
    }
}
