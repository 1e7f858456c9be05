package com.fenrera.solmeria.media.record;

import rx.functions.Action1;

/**
 * Casts each emission to Boolean, so a null emission throws while unboxing.
 */
final class RecordStartAction implements Action1 {
    private final RecordPresenter presenter;

    private RecordStartAction(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(RecordPresenter presenter) {
        return new RecordStartAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onRecordingChanged((Boolean) o);
    }
}
