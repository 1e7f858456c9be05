/*
 * Top layer of the image chain, keeping recent bitmaps in an LRU map keyed by image id. load does
 * not consult the map; it always goes to the delegate and stores each non-null result. getCached
 * checks the map first and copies a delegate hit into it, and put writes to both.
 */
package com.fenrera.solmeria.app.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

public class MemoryImageCache implements ImageSource {
    /**
     * sizeOf is not overridden, so LruCache counts entries: at most 40 bitmaps, whatever their
     * byte size.
     */
    private static final int CACHE_SIZE = 40;

    private final LruCache<Long, Bitmap> cache = new LruCache<>(CACHE_SIZE);
    private ImageSource delegate;

    public MemoryImageCache(@NonNull ImageSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public void load(@NonNull final ImageRequest imageRequest, @NonNull final ImageCallback callback) {
        delegate.load(imageRequest, new ImageCallback() {
            @Override
            public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    cache.put(imageRequest.getImageId(), bitmap);
                }
                callback.onBitmapLoaded(bitmap);
            }
        });
    }

    @Override
    @Nullable
    public Bitmap getCached(@NonNull ImageRequest imageRequest) {
        // Keyed only by id, so requests with the same id but a different blob flag or path share
        // one entry.
        Bitmap bitmap = cache.get(imageRequest.getImageId());

        if (bitmap == null) {
            bitmap = delegate.getCached(imageRequest);
            if (bitmap != null) {
                cache.put(imageRequest.getImageId(), bitmap);
            }
        }

        return bitmap;
    }

    @Override
    public void put(Long imageId, @NonNull Bitmap bitmap) {
        cache.put(imageId, bitmap);
        delegate.put(imageId, bitmap);
    }
}
