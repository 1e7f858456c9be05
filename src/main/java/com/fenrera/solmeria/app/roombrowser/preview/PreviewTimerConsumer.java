/*
 * Rx action that turns each tick of the presenter's interval timer into a call to
 * RoomPreviewPresenter.onTimerTick, which ignores the tick count and asks the view to show the
 * next preview.
 */
package com.fenrera.solmeria.app.roombrowser.preview;

import rx.functions.Action1;

final class PreviewTimerConsumer implements Action1<Long> {
    private final RoomPreviewPresenter presenter;

    private PreviewTimerConsumer(RoomPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1<Long> create(RoomPreviewPresenter presenter) {
        return new PreviewTimerConsumer(presenter);
    }

    @Override
    public void call(Long aLong) {
        presenter.onTimerTick(aLong);
    }
}
