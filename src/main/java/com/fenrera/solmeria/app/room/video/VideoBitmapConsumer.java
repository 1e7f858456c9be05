/*
 * RxJava Action1 that casts each emitted item to Bitmap and shows it on its VideoView.
 * VideoInfoPresenter.setName uses it as the success handler of the picture load, so every item
 * must be a Bitmap or the cast throws.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

import android.graphics.Bitmap;

@SuppressWarnings("WeakerAccess")
final class VideoBitmapConsumer implements Action1 {
    private final VideoView view;

    private VideoBitmapConsumer(VideoView view) {
        this.view = view;
    }

    private static Action1 createDeferred(VideoView view) {
        return new VideoBitmapConsumer(view);
    }

    public static Action1 create(VideoView view) {
        return createDeferred(view);
    }

    @Override
    public void call(Object o) {
        view.showBitmap((Bitmap) o);
    }
}
