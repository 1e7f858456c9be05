/*
 * Action1 that casts each item to a raw List and hands it to VideoListPresenter.showVideos. start
 * uses it as the success handler of the user-name load, and any item that is not a List throws on
 * the cast.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

import java.util.List;

@SuppressWarnings("WeakerAccess")
final class VideoListConsumer implements Action1 {
    private final VideoListPresenter presenter;

    private VideoListConsumer(VideoListPresenter presenter) {
        this.presenter = presenter;
    }

    private static Action1 createDeferred(VideoListPresenter presenter) {
        return new VideoListConsumer(presenter);
    }

    public static Action1 create(VideoListPresenter presenter) {
        return createDeferred(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.showVideos((List) o);
    }
}
