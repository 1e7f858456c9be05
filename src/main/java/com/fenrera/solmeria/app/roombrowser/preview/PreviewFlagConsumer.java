/*
 * Rx action that passes each Boolean it receives to RoomPreviewPresenter.handleUpdate, which
 * ignores the value and tries to open the connected room.
 */
package com.fenrera.solmeria.app.roombrowser.preview;

import rx.functions.Action1;

final class PreviewFlagConsumer implements Action1<Boolean> {
    private final RoomPreviewPresenter presenter;

    private PreviewFlagConsumer(RoomPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1<Boolean> create(RoomPreviewPresenter presenter) {
        return new PreviewFlagConsumer(presenter);
    }

    @Override
    public void call(Boolean aBoolean) {
        presenter.handleUpdate(aBoolean);
    }
}
