/*
 * Contract shared by each layer of the image chain: an asynchronous load that reports through
 * ImageCallback, a synchronous cache lookup that may return null, and put to store a bitmap.
 */
package com.fenrera.solmeria.app.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ImageSource {
    void load(@NonNull ImageRequest request, @NonNull ImageCallback callback);

    @Nullable
    Bitmap getCached(@NonNull ImageRequest request);


    void put(Long imageId, @NonNull Bitmap bitmap);

    interface ImageCallback {
        void onBitmapLoaded(@Nullable Bitmap bitmap);
    }
}
