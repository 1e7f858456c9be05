/*
 * Action1 that casts each received value to Boolean and hands it to SessionManager.onSessionFlag;
 * startServices subscribes it to the combined active-and-unread stream, so onSessionFlag sees
 * every combined result.
 */
package com.fenrera.solmeria.app.session;

final class SessionFlagSubscriber implements rx.functions.Action1 {
    private final SessionManager sessionManager;

    private SessionFlagSubscriber(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public static rx.functions.Action1 of(SessionManager sessionManager) {
        return ofPrivate(sessionManager);
    }

    private static rx.functions.Action1 ofPrivate(SessionManager sessionManager) {
        return new SessionFlagSubscriber(sessionManager);
    }

    @Override
    public void call(Object p0) {
        sessionManager.onSessionFlag((Boolean) p0);
    }
}
