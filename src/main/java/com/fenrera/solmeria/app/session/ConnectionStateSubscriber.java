/*
 * Adapts SessionManager to an untyped RxJava Action1: each value received is cast to
 * ConnectionState and passed to handleConnectionState on the manager given to of. startServices
 * subscribes it to the connection status stream, so every status emitted reaches the manager.
 */
package com.fenrera.solmeria.app.session;

import com.fenrera.solmeria.common.struct.ConnectionState;

final class ConnectionStateSubscriber implements rx.functions.Action1 {
    private final SessionManager sessionManager;

    private ConnectionStateSubscriber(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public static rx.functions.Action1 of(SessionManager sessionManager) {
        return ofPrivate(sessionManager);
    }

    private static rx.functions.Action1 ofPrivate(SessionManager sessionManager) {
        return new ConnectionStateSubscriber(sessionManager);
    }

    @Override
    public void call(Object p0) {
        sessionManager.handleConnectionState((ConnectionState) p0);
    }
}
