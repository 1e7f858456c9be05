package com.fenrera.solmeria.media.record;

import rx.functions.Action1;

/**
 * Stateless logger for errors from the status subscription.
 */
final class RecordStatusErrorAction implements Action1 {
    private static final RecordStatusErrorAction INSTANCE = new RecordStatusErrorAction();

    private RecordStatusErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override public void call(Object o) {
        RecordPresenter.logErrorStatic((Throwable) o);
    }
}
