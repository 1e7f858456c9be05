package com.fenrera.solmeria.app.session;

/**
 * Adapter that passes each emitted value to SessionManager.onSessionFlag; the value must be a
 * Boolean or the cast throws.
 */
final class SessionFlagSubscriber implements d.d.c_2 {
    private final SessionManager sessionManager;

    private SessionFlagSubscriber(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public static d.d.c_2 of(SessionManager sessionManager) {
        return ofPrivate(sessionManager);
    }

    private static d.d.c_2 ofPrivate(SessionManager sessionManager) {
        return new SessionFlagSubscriber(sessionManager);
    }

    @Override
    public void a(Object p0) {
        sessionManager.onSessionFlag((Boolean) p0);
    }
}
