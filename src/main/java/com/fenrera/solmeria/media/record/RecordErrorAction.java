package com.fenrera.solmeria.media.record;

import d.d.c_2;

/**
 * Stateless logger for errors from the readiness subscription.
 */
final class RecordErrorAction implements c_2 {
    private static final RecordErrorAction INSTANCE = new RecordErrorAction();

    private RecordErrorAction() {
    }

    public static c_2 getInstance() {
        return INSTANCE;
    }

    @Override public void a(Object o) {
        RecordPresenter.logError((Throwable) o);
    }
}
