/*
 * Shared stateless Action1 that casts its argument to Throwable and hands it to the static
 * VideoLoadingView.logError. Every caller gets the same instance through getInstance.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

@SuppressWarnings("WeakerAccess")
final class VideoLoadingErrorAction implements Action1 {
    private static final VideoLoadingErrorAction INSTANCE = new VideoLoadingErrorAction();

    private VideoLoadingErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        VideoLoadingView.logError((Throwable) o);
    }
}
