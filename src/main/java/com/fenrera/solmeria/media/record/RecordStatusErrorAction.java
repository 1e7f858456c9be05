package com.fenrera.solmeria.media.record;

import d.d.c_2;

/**
 * Stateless logger for errors from the status subscription.
 */
final class RecordStatusErrorAction implements c_2 {
    private static final RecordStatusErrorAction INSTANCE = new RecordStatusErrorAction();

    private RecordStatusErrorAction() {
    }

    public static c_2 getInstance() {
        return INSTANCE;
    }

    @Override public void a(Object o) {
        RecordPresenter.logErrorStatic((Throwable) o);
    }
}
