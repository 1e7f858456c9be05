/*
 * Rx action that passes each Session emitted by the room-state stream to
 * VideoPlayerPresenter.updatePlaybackStatus, which refreshes the title and the view flags for the
 * session's phase.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.common.struct.Session;

import rx.functions.Action1;

final class PlayerStatusConsumer implements Action1 {

    private final VideoPlayerPresenter presenter;

    private PlayerStatusConsumer(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(VideoPlayerPresenter presenter) {
        return new PlayerStatusConsumer(presenter);
    }

    @Override
    public void call(Object status) {
        presenter.updatePlaybackStatus((Session) status);
    }
}
