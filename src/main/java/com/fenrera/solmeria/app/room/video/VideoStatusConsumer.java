package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.common.struct.ConnectionState2;

@SuppressWarnings("WeakerAccess")
final class VideoStatusConsumer implements d.d.c_2 {
    private final VideoControlsPresenter presenter;

    private VideoStatusConsumer(VideoControlsPresenter presenter) {
        this.presenter = presenter;
    }

    private static d.d.c_2 createDeferred(VideoControlsPresenter presenter) {
        return new VideoStatusConsumer(presenter);
    }

    public static d.d.c_2 create(VideoControlsPresenter presenter) {
        return createDeferred(presenter);
    }

    @Override
    public void a(Object o) {
        // The cast assumes a ConnectionState2; null would fail inside handleStatus.
        presenter.handleStatus((ConnectionState2) o);
    }
}
