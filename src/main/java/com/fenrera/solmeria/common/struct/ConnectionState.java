/*
 * Value object describing a connection: a Status, an error code that starts at -1, and a secure
 * flag. Setters return this so a state can be built in one chain. equals and hashCode compare all
 * three fields, so two copies with the same values count as equal. copy builds a field-by-field
 * duplicate, and clone returns that duplicate.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

public class ConnectionState implements Cloneable {
    public enum Status {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }

    private Status status = Status.NOT_CONNECTED;
    /**
     * Stays -1 until setErrorCode is called, including after the no-argument constructor.
     */
    private int errorCode = -1;
    private boolean secure = false;

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ConnectionState() {}

    public ConnectionState(@NonNull Status status, int errorCode) {
        setStatus(status)
                .setErrorCode(errorCode);
    }

    @NonNull
    public Status getStatus() {
        return status;
    }

    @NonNull
    public ConnectionState setStatus(@NonNull Status status) {
        this.status = status;
        return this;
    }

    public boolean isNotConnected() {
        return status == Status.NOT_CONNECTED;
    }

    public boolean isConnecting() {
        return status == Status.CONNECTING;
    }

    public boolean isConnected() {
        return status == Status.CONNECTED;
    }

    /**
     * The secure flag only counts while status is CONNECTED, so a CONNECTING state with secure set
     * returns false.
     */
    public boolean isConnectedSecurely() {
        return isConnected() && secure;
    }

    public ConnectionState setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @NonNull
    public ConnectionState setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    @NonNull
    public ConnectionState copy() {
        // res starts as a fresh instance, so if super.clone throws the method still returns a
        // non-null object. The explicit field copies below fill it in either way.
        ConnectionState res = new ConnectionState();
        try {
            res = (ConnectionState) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        res.status = status;
        res.errorCode = errorCode;
        res.secure = secure;

        return res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionState that = (ConnectionState) o;

        if (errorCode != that.errorCode) return false;
        if (secure != that.secure) return false;
        return status == that.status;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using a multiplier of 31, so equal
        // objects get equal hashes.
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + errorCode;
        result = 31 * result + (secure ? 1 : 0);
        return result;
    }
}
