package com.fenrera.solmeria.media.record;

import rx.functions.Action1;

/**
 * Stateless logger for errors from the readiness subscription.
 */
final class RecordErrorAction implements Action1 {
    private static final RecordErrorAction INSTANCE = new RecordErrorAction();

    private RecordErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override public void call(Object o) {
        RecordPresenter.logError((Throwable) o);
    }
}
