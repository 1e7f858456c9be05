package com.fenrera.solmeria.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Bitmap loading for profile pictures.
 */
public class BitmapUtils {

    /**
     * Longest side, in pixels, of a loaded square picture.
     */
    private static final int MAX_SIDE = 512;

    private BitmapUtils() {
    }

    /**
     * Loads the image file cut to its centre square and scaled down to at most MAX_SIDE pixels;
     * null when the file cannot be decoded.
     */
    @Nullable
    public static Bitmap loadSquareBitmap(@NonNull String path) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        int side = Math.min(bounds.outWidth, bounds.outHeight);
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        if (side > MAX_SIDE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        return square;
    }
}
