package com.fenrera.solmeria.media.record;

import com.fenrera.solmeria.common.struct.FrameSize;

import d.d.c_2;

/**
 * Passes status emissions to onStatus; null is allowed.
 */
final class RecordStatusAction implements c_2 {
    private final RecordPresenter presenter;

    private RecordStatusAction(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(RecordPresenter presenter) {
        return new RecordStatusAction(presenter);
    }

    @Override public void a(Object o) {
        presenter.onStatus((FrameSize) o);
    }
}
