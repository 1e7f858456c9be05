package com.fenrera.solmeria.app.util;

import android.content.res.Resources;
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
        options.inSampleSize = 1;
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

    /**
     * Decodes a drawable resource halved as often as it stays at least reqWidth x reqHeight,
     * so a full-screen background is not loaded larger than the view that shows it.
     */
    public static Bitmap decodeSampledResource(@NonNull Resources resources, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight
                && options.outWidth / (sampleSize * 2) > 0 && options.outHeight / (sampleSize * 2) > 0) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
