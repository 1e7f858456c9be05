package com.fenrera.solmeria.app.room.video;

import d.d.c_2;

/**
 * Passes each emitted tick to the view as a Long.
 */
final class LoadingTimeConsumer implements c_2 {

    private final VideoLoadingView view;

    private LoadingTimeConsumer(VideoLoadingView view) {
        this.view = view;
    }

    public static c_2 create(VideoLoadingView view) {
        return new LoadingTimeConsumer(view);
    }

    @Override
    public void a(Object time) {
        view.onTick((Long) time);
    }
}
