/*
 * Singleton rx Action1 that casts each error it receives to Throwable and passes it to
 * ConnectionManager.logError; other argument types fail the cast.
 */
package com.fenrera.solmeria.connect;

final class ErrorCallback implements rx.functions.Action1 {

    private static final ErrorCallback INSTANCE = new ErrorCallback();

    private ErrorCallback() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object error) {
        ConnectionManager.logError((Throwable) error);
    }
}
