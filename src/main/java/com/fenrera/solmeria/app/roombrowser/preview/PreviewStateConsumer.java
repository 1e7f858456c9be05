/*
 * Rx action that feeds each ConnectionState2 emission into RoomPreviewPresenter.setRoomInfo, which
 * keeps only its connected flag and combines it with the room-name list to decide whether the
 * preview is shown.
 */
package com.fenrera.solmeria.app.roombrowser.preview;

import com.fenrera.solmeria.common.struct.ConnectionState2;

import rx.functions.Action1;

final class PreviewStateConsumer implements Action1<ConnectionState2> {
    private final RoomPreviewPresenter presenter;

    private PreviewStateConsumer(RoomPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1<ConnectionState2> create(RoomPreviewPresenter presenter) {
        return new PreviewStateConsumer(presenter);
    }

    @Override
    public void call(ConnectionState2 connectionState2) {
        presenter.setRoomInfo(connectionState2);
    }
}
