package com.fenrera.solmeria.app.roombrowser.preview;

import d.d.c_2;

/**
 * Passes each timer tick to onTimerTick; the tick count itself is not used there.
 */
final class PreviewTimerConsumer implements c_2<Long> {
    private final RoomPreviewPresenter presenter;

    private PreviewTimerConsumer(RoomPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2<Long> create(RoomPreviewPresenter presenter) {
        return new PreviewTimerConsumer(presenter);
    }

    @Override
    public void a(Long aLong) {
        presenter.onTimerTick(aLong);
    }
}
