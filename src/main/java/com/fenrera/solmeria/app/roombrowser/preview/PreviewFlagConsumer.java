package com.fenrera.solmeria.app.roombrowser.preview;

import d.d.c_2;

/**
 * Passes each visibility flag to handleUpdate, which ignores the value and opens the room.
 */
final class PreviewFlagConsumer implements c_2<Boolean> {
    private final RoomPreviewPresenter presenter;

    private PreviewFlagConsumer(RoomPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2<Boolean> create(RoomPreviewPresenter presenter) {
        return new PreviewFlagConsumer(presenter);
    }

    @Override
    public void a(Boolean aBoolean) {
        presenter.handleUpdate(aBoolean);
    }
}
