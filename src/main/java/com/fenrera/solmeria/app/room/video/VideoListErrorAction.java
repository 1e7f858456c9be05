/*
 * Shared stateless Action1 that casts its argument to Throwable and passes it to
 * VideoListPresenter.logError; it serves as the error handler of the user-name load.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

@SuppressWarnings("WeakerAccess")
final class VideoListErrorAction implements Action1 {
    private static final VideoListErrorAction INSTANCE = new VideoListErrorAction();

    private VideoListErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        VideoListPresenter.logError((Throwable) o);
    }
}
