package com.fenrera.solmeria.app.session;

import com.fenrera.solmeria.common.struct.ConnectionState;

/**
 * Adapter that passes each emitted value to SessionManager.handleConnectionState; a
 * non-ConnectionState value fails the cast.
 */
final class ConnectionStateSubscriber implements d.d.c_2 {
    private final SessionManager sessionManager;

    private ConnectionStateSubscriber(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public static d.d.c_2 of(SessionManager sessionManager) {
        return ofPrivate(sessionManager);
    }

    private static d.d.c_2 ofPrivate(SessionManager sessionManager) {
        return new ConnectionStateSubscriber(sessionManager);
    }

    @Override
    public void a(Object p0) {
        sessionManager.handleConnectionState((ConnectionState) p0);
    }
}
