package com.fenrera.solmeria.media.record;

import com.fenrera.solmeria.common.struct.FrameSize;

import rx.functions.Action1;

/**
 * Passes status emissions to onStatus; null is allowed.
 */
final class RecordStatusAction implements Action1 {
    private final RecordPresenter presenter;

    private RecordStatusAction(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(RecordPresenter presenter) {
        return new RecordStatusAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onStatus((FrameSize) o);
    }
}
