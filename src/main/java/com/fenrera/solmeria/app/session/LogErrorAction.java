package com.fenrera.solmeria.app.session;

import d.d.c_2;

/**
 * A shared stateless handler that logs errors under the presenter tag.
 */
final class LogErrorAction implements c_2 {

    private static final c_2 INSTANCE = new LogErrorAction();

    private LogErrorAction() {
    }

    public static c_2 instance() {
        return INSTANCE;
    }

    @Override
    public void a(Object error) {
        ContentPresenter.logError((Throwable) error);
    }
}
