package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.media.play.VideoFrame2;

import d.d.c_2;

/**
 * Forwards each opened stream frame to the presenter, which ignores null frames.
 */
final class PlayerOpenConsumer implements c_2 {

    private final VideoPlayerPresenter presenter;

    private PlayerOpenConsumer(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(VideoPlayerPresenter presenter) {
        return new PlayerOpenConsumer(presenter);
    }

    @Override
    public void a(Object frame) {
        presenter.applySchedulers((VideoFrame2) frame);
    }
}
