/*
 * Fetches and parses a BlobMessage by id over HTTP from an ImageServerPool whose paths end in a
 * screen density folder chosen once at construction. setUrls maps the given paths through
 * PathMapper and swaps in a new pool. fetchThumbnail reads the volatile field once, so a swap
 * during a fetch does not change the pool that fetch uses. The pool starts empty until setUrls is
 * called.
 */
package com.fenrera.solmeria.service.stickers;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.proto.BlobProtos;
import com.fenrera.solmeria.service.storage.ImageServerPool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/** Fetches blob messages by id from a pool of servers. */
public class ThumbnailFetcher {
    protected static final int MAX_ATTEMPTS = 5;
    @NonNull
    private final String densityBucket;
    @NonNull
    protected volatile ImageServerPool urls;

    public ThumbnailFetcher(@NonNull Context context) {
        densityBucket = getDensityBucket(context);
        urls = new ImageServerPool(Collections.<String>emptyList());
    }

    @NonNull
    public static String getDensityBucket(@NonNull final Context context) {
        String density = "dpi160";
        final int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Below 160 dpi gives dpi160, 160 to 319 gives dpi240, 320 to 399 gives dpi320, and 400 or
        // more gives dpi400; for example, 213 maps to dpi240.
        if (densityDpi >= 320) {
            if (densityDpi >= 400) {
                density = "dpi400";
            } else {
                density = "dpi320";
            }
        } else if (densityDpi >= 160) {
            density = "dpi240";
        }
        return density;
    }

    String buildPath(final String path) {
        // Example: base path p with bucket dpi320 becomes p/dpi320/.
        return path + "/" + densityBucket + "/";
    }

    public void setUrls(@NonNull final List<String> paths) {
        final List<String> urls = (List<String>) StreamSupport.stream(paths)
            .map(PathMapper.create(this))
            .collect(Collectors.toList());
        this.urls = new ImageServerPool(urls);
    }

    @Nullable
    public BlobProtos.BlobMessage fetchThumbnail(final long blobId) {
        BlobProtos.BlobMessage message = null;
        ImageServerPool current = urls;
        // Makes up to MAX_ATTEMPTS tries. A null server ends the loop, and an IOException marks
        // the server failed and asks the pool again. Any reply that is read ends the loop, and the
        // server is marked failed first if the reply parsed to null.
        for (int i = 0; i < MAX_ATTEMPTS; i++) {
            final ImageServerPool.ImageServer server = current.getCurrent();
            if (server == null) {
                break;
            }
            final URL httpURL;
            try {
                final Uri uri = server.uri.buildUpon().appendPath(String.valueOf(blobId)).build();
                httpURL = new URL(uri.toString());
                final InputStream stream = httpURL.openStream();
                try {
                    message = BlobProtos.BlobMessage.parse(stream);
                } finally {
                    try {
                        stream.close();
                    } catch (final IOException ignored) {
                        // The reply has already been read or has failed; nothing more to do.
                    }
                }
                if (message == null) {
                    server.markFailed();
                }
                break;
            } catch (final IOException e) {
                server.markFailed();
            }
        }
        return message;
    }
}
