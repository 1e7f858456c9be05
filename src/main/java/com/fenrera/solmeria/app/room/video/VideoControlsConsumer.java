package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.common.struct.FrameSize;

@SuppressWarnings("WeakerAccess")
final class VideoControlsConsumer implements d.d.c_2 {
    private final VideoControlsPresenter.VideoControlsView view;

    private VideoControlsConsumer(VideoControlsPresenter.VideoControlsView view) {
        this.view = view;
    }

    private static d.d.c_2 createDeferred(VideoControlsPresenter.VideoControlsView view) {
        return new VideoControlsConsumer(view);
    }

    public static d.d.c_2 create(VideoControlsPresenter.VideoControlsView view) {
        return createDeferred(view);
    }

    @Override
    public void a(Object o) {
        // The cast assumes the stream passes FrameSize values; null is passed through to
        // showMedia.
        view.showMedia((FrameSize) o);
    }
}
