/*
 * Rx action that passes each VideoFrame2 from the room frame stream to
 * VideoPlayerPresenter.applySchedulers; in onUpdate it is subscribed after observeOn(mainThread),
 * so the view is updated on the main thread.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.media.play.VideoFrame2;

import rx.functions.Action1;

final class PlayerOpenConsumer implements Action1 {

    private final VideoPlayerPresenter presenter;

    private PlayerOpenConsumer(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(VideoPlayerPresenter presenter) {
        return new PlayerOpenConsumer(presenter);
    }

    @Override
    public void call(Object frame) {
        presenter.applySchedulers((VideoFrame2) frame);
    }
}
