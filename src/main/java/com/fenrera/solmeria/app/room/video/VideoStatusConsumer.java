/*
 * Action1 that casts each connection-status item to ConnectionState2 and passes it to
 * VideoControlsPresenter.handleStatus. A null item would reach handleStatus and fail there on
 * isConnected.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

import com.fenrera.solmeria.common.struct.ConnectionState2;

@SuppressWarnings("WeakerAccess")
final class VideoStatusConsumer implements Action1 {
    private final VideoControlsPresenter presenter;

    private VideoStatusConsumer(VideoControlsPresenter presenter) {
        this.presenter = presenter;
    }

    private static Action1 createDeferred(VideoControlsPresenter presenter) {
        return new VideoStatusConsumer(presenter);
    }

    public static Action1 create(VideoControlsPresenter presenter) {
        return createDeferred(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.handleStatus((ConnectionState2) o);
    }
}
