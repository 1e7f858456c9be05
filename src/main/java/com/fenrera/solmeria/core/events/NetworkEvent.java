package com.fenrera.solmeria.core.events;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.core.status.NetworkStatus;

/**
 * A change of the sign-on connection, sent to network listeners.
 */
public class NetworkEvent {

    @NonNull
    private final NetworkStatus status;

    public NetworkEvent(@NonNull NetworkStatus status) {
        this.status = status;
    }

    @NonNull
    public NetworkStatus getStatus() {
        return status;
    }
}
