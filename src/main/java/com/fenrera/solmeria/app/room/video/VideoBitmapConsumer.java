package com.fenrera.solmeria.app.room.video;

import android.graphics.Bitmap;

@SuppressWarnings("WeakerAccess")
final class VideoBitmapConsumer implements d.d.c_2 {
    private final VideoView view;

    private VideoBitmapConsumer(VideoView view) {
        this.view = view;
    }

    private static d.d.c_2 createDeferred(VideoView view) {
        return new VideoBitmapConsumer(view);
    }

    public static d.d.c_2 create(VideoView view) {
        return createDeferred(view);
    }

    @Override
    public void a(Object o) {
        // The cast assumes the stream passes Bitmaps; showBitmap expects a non-null value.
        view.showBitmap((Bitmap) o);
    }
}
