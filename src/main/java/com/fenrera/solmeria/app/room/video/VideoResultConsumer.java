/*
 * Action1 that casts each item to Boolean and passes it to VideoControlsPresenter.handleUpdate.
 * onUpdate subscribes it to the busy-state stream, so that stream must emit Booleans.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

@SuppressWarnings("WeakerAccess")
final class VideoResultConsumer implements Action1 {
    private final VideoControlsPresenter presenter;

    private VideoResultConsumer(VideoControlsPresenter presenter) {
        this.presenter = presenter;
    }

    private static Action1 createDeferred(VideoControlsPresenter presenter) {
        return new VideoResultConsumer(presenter);
    }

    public static Action1 create(VideoControlsPresenter presenter) {
        return createDeferred(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.handleUpdate((Boolean) o);
    }
}
