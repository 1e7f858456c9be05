/*
 * Entry point to the image chain. Until initServers runs there is no source: getCached returns
 * null, put does nothing and load answers null at once on the calling thread. initServers builds
 * memory over disk over remote from the given server list, and calling it again replaces the whole
 * chain, including the old memory cache.
 */
package com.fenrera.solmeria.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.storage.ImageServerPool;

import java.util.List;

public class ImageManager {
    private ImageSource imageSource;
    private Context context;

    public ImageManager(Context context) {
        this.context = context;
    }

    public void initServers(@NonNull List<String> servers) {
        ImageServerPool servers1 = new ImageServerPool(servers);
        imageSource = new MemoryImageCache(new DiskImageCache(context, new RemoteImageLoader(servers1)));
    }

    public Bitmap getCached(@NonNull ImageRequest imageRequest) {
        return imageSource != null ? imageSource.getCached(imageRequest) : null;
    }

    public void put(Long imageId, @NonNull Bitmap bitmap) {
        if (imageSource != null) {
            imageSource.put(imageId, bitmap);
        }
    }

    public void load(@NonNull ImageRequest request, @NonNull ImageSource.ImageCallback callback) {
        if (imageSource == null) {
            callback.onBitmapLoaded(null);
        } else {
            imageSource.load(request, callback);
        }
    }
}
