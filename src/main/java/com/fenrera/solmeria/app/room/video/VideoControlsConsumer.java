/*
 * RxJava Action1 that casts each item to FrameSize and passes it to the controls view's showMedia.
 * VideoControlsPresenter.onUpdate subscribes it to the stream-mute-state stream, so those items
 * reach the view without passing through the presenter.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

import com.fenrera.solmeria.common.struct.FrameSize;

@SuppressWarnings("WeakerAccess")
final class VideoControlsConsumer implements Action1 {
    private final VideoControlsPresenter.VideoControlsView view;

    private VideoControlsConsumer(VideoControlsPresenter.VideoControlsView view) {
        this.view = view;
    }

    private static Action1 createDeferred(VideoControlsPresenter.VideoControlsView view) {
        return new VideoControlsConsumer(view);
    }

    public static Action1 create(VideoControlsPresenter.VideoControlsView view) {
        return createDeferred(view);
    }

    @Override
    public void call(Object o) {
        // A null item casts without error and reaches showMedia, whose parameter is @Nullable.
        view.showMedia((FrameSize) o);
    }
}
