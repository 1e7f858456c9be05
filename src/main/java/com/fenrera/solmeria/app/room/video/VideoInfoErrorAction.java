/*
 * Shared stateless Action1 that casts its argument to Throwable and logs it through
 * VideoInfoPresenter.logError. setName uses it as the error handler of the picture load.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

@SuppressWarnings("WeakerAccess")
final class VideoInfoErrorAction implements Action1 {
    private static final VideoInfoErrorAction INSTANCE = new VideoInfoErrorAction();

    private VideoInfoErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        VideoInfoPresenter.logError((Throwable) o);
    }
}
