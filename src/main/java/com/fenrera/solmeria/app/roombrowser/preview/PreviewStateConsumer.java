package com.fenrera.solmeria.app.roombrowser.preview;

import com.fenrera.solmeria.common.struct.ConnectionState2;

import d.d.c_2;

/**
 * Passes each connection state to the presenter's setRoomInfo.
 */
final class PreviewStateConsumer implements c_2<ConnectionState2> {
    private final RoomPreviewPresenter presenter;

    private PreviewStateConsumer(RoomPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2<ConnectionState2> create(RoomPreviewPresenter presenter) {
        return new PreviewStateConsumer(presenter);
    }

    @Override
    public void a(ConnectionState2 connectionState2) {
        presenter.setRoomInfo(connectionState2);
    }
}
