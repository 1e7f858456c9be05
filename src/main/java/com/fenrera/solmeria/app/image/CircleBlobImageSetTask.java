/*
 * Posts a loaded bitmap to a CircleImageViewTarget on the main thread;
 * CircleImageViewTarget.onBitmapLoaded creates one per result and MainThreadExecutor runs it,
 * which calls applyBitmap.
 */
package com.fenrera.solmeria.app.image;

import android.graphics.Bitmap;

final class CircleBlobImageSetTask implements Runnable {
    private final CircleBlobImageView.CircleImageViewTarget target;

    private final Bitmap bitmap;

    private CircleBlobImageSetTask(CircleBlobImageView.CircleImageViewTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    public static Runnable create(CircleBlobImageView.CircleImageViewTarget target, Bitmap bitmap) {
        return new CircleBlobImageSetTask(target, bitmap);
    }

    @Override
    public void run() {
        // Does nothing if the bitmap is null or the target was detached.
        target.applyBitmap(bitmap);
    }
}
