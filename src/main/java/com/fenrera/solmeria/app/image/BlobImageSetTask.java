/*
 * Carries a loaded bitmap to the main thread: ImageViewTarget.onBitmapLoaded wraps it in this task
 * and posts it to MainThreadExecutor, where run hands it to applyBitmap.
 */
package com.fenrera.solmeria.app.image;

import android.graphics.Bitmap;

final class BlobImageSetTask implements Runnable {
    private final BlobImageView.ImageViewTarget target;
    private final Bitmap bitmap;

    private BlobImageSetTask(BlobImageView.ImageViewTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    public static Runnable create(BlobImageView.ImageViewTarget target, Bitmap bitmap) {
        return new BlobImageSetTask(target, bitmap);
    }

    @Override
    public void run() {
        // applyBitmap ignores a null bitmap or a detached target.
        target.applyBitmap(bitmap);
    }
}
