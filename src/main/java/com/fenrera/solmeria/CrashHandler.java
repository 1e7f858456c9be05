/*
 * Adapts the platform uncaught-exception hook to the application. Each uncaught throwable is
 * passed, together with its thread and the previously installed handler, to
 * SolmeriaApplication.handleUncaughtException, which decides how the crash is handled. Instances
 * come only from create, since the constructor is private.
 */
package com.fenrera.solmeria;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final SolmeriaApplication application;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(SolmeriaApplication application, Thread.UncaughtExceptionHandler defaultHandler) {
        this.application = application;
        this.defaultHandler = defaultHandler;
    }

    public static Thread.UncaughtExceptionHandler create(SolmeriaApplication application, Thread.UncaughtExceptionHandler defaultHandler) {
        return new CrashHandler(application, defaultHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        application.handleUncaughtException(defaultHandler, thread, throwable);
    }
}
