package com.fenrera.solmeria.app.events;

import com.fenrera.solmeria.core.events.NetworkEvent;

/**
 * Told of every change of the sign-on connection; returns true when it handled the event.
 */
public interface NetworkListener {

    boolean onNetworkStatus(NetworkEvent event);
}
