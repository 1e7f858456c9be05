package com.fenrera.solmeria.connect;

/**
 * Stateless singleton that routes asynchronous errors to the manager log; a non-Throwable argument
 * fails the cast.
 */
final class ErrorCallback implements d.d.c_2 {

    private static final ErrorCallback INSTANCE = new ErrorCallback();

    private ErrorCallback() {
    }

    public static d.d.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(final Object error) {
        ConnectionManager.logError((Throwable) error);
    }
}
