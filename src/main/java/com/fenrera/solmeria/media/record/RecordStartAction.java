package com.fenrera.solmeria.media.record;

import d.d.c_2;

/**
 * Casts each emission to Boolean, so a null emission throws while unboxing.
 */
final class RecordStartAction implements c_2 {
    private final RecordPresenter presenter;

    private RecordStartAction(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(RecordPresenter presenter) {
        return new RecordStartAction(presenter);
    }

    @Override public void a(Object o) {
        presenter.onRecordingChanged((Boolean) o);
    }
}
