package com.fenrera.solmeria.core.status;

import android.support.annotation.NonNull;

/**
 * State of the sign-on connection as the older screens see it: code 0 not connected, 1
 * connecting, 2 connected; a failed connection carries the reason to show. The setters chain.
 */
public class NetworkStatus {

    private int code = 0;
    @NonNull
    private String reason = "";

    public int getCode() {
        return code;
    }

    @NonNull
    public NetworkStatus setCode(int code) {
        this.code = code;
        return this;
    }

    @NonNull
    public String getReason() {
        return reason;
    }

    @NonNull
    public NetworkStatus setReason(@NonNull String reason) {
        this.reason = reason;
        return this;
    }
}
