package com.fenrera.solmeria.app.room.video;

import java.util.List;

@SuppressWarnings("WeakerAccess")
final class VideoListConsumer implements d.d.c_2 {
    private final VideoListPresenter presenter;

    private VideoListConsumer(VideoListPresenter presenter) {
        this.presenter = presenter;
    }

    private static d.d.c_2 createDeferred(VideoListPresenter presenter) {
        return new VideoListConsumer(presenter);
    }

    public static d.d.c_2 create(VideoListPresenter presenter) {
        return createDeferred(presenter);
    }

    @Override
    public void a(Object o) {
        // The cast assumes each item from the stream is a List.
        presenter.showVideos((List) o);
    }
}
