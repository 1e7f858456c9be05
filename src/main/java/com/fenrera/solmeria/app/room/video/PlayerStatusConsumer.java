package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.common.struct.Session;

import d.d.c_2;

/**
 * Forwards each session status to updatePlaybackStatus; each value must be a Session, or the cast
 * fails.
 */
final class PlayerStatusConsumer implements c_2 {

    private final VideoPlayerPresenter presenter;

    private PlayerStatusConsumer(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(VideoPlayerPresenter presenter) {
        return new PlayerStatusConsumer(presenter);
    }

    @Override
    public void a(Object status) {
        presenter.updatePlaybackStatus((Session) status);
    }
}
