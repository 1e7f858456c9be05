/*
 * A single shared, stateless Action1 that casts each emitted value to Throwable and hands it to
 * UserDetailActivity.logError.
 */
package com.fenrera.solmeria.app.userdetail;

final class ErrorAction implements rx.functions.Action1 {
    private static final ErrorAction INSTANCE =
            new ErrorAction();

    private ErrorAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public void call(Object arg) {
        UserDetailActivity.logError((java.lang.Throwable) arg);
    }
}
