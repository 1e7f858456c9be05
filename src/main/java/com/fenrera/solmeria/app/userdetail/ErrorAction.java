package com.fenrera.solmeria.app.userdetail;

/**
 * Stateless error callback shared as one instance.
 */
final class ErrorAction implements d.d.c_2 {
    private static final ErrorAction INSTANCE =
            new ErrorAction();

    private ErrorAction() {
    }

    public static d.d.c_2 getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public void a(Object arg) {
        // The argument must be a Throwable or the cast fails.
        UserDetailActivity.logError((java.lang.Throwable) arg);
    }
}
