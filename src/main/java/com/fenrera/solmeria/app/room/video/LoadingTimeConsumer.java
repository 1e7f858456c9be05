/*
 * Forwards each emitted value, cast to Long, to VideoLoadingView.onTick, so a timer-style Rx
 * stream can drive the loading view.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

final class LoadingTimeConsumer implements Action1 {

    private final VideoLoadingView view;

    private LoadingTimeConsumer(VideoLoadingView view) {
        this.view = view;
    }

    public static Action1 create(VideoLoadingView view) {
        return new LoadingTimeConsumer(view);
    }

    @Override
    public void call(Object time) {
        view.onTick((Long) time);
    }
}
