package com.fenrera.solmeria.app.listeners;

import com.fenrera.solmeria.common.struct.RegState;

/**
 * Told of every state of a registration the older screens started: 1 in progress, 2 completed,
 * 3 failed, 4 cancelled. Calls may come off the main thread.
 */
public interface RegistrationListener {

    void onRegistrationStateChanged(RegState state);
}
