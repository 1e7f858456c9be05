/*
 * Fetches images over HTTP from a server pool on two worker threads. load queues a RemoteLoadTask,
 * which calls back into deliverBitmap; fetchBitmap builds the URL from the current server's URI,
 * the request path and the image id, reads the response, and for blob requests unwraps the
 * protobuf BlobMessage before decoding. An IOException marks the server failed and the loop asks
 * the pool again, up to five attempts; the callback gets null when no attempt succeeds or no
 * server is available. Nothing is cached at this level.
 */
package com.fenrera.solmeria.app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.common.proto.BlobProtos.BlobMessage;
import com.fenrera.solmeria.common.proto.BlobProtos.BlobMessage.BlobChunk;
import com.fenrera.solmeria.service.storage.ImageServerPool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RemoteImageLoader implements ImageSource {
    private static final String TAG = RemoteImageLoader.class.getSimpleName();
    /**
     * Caps attempts per request; whether each attempt hits a different server depends on how the
     * pool picks its current server after markFailed.
     */
    private static final int MAX_ATTEMPTS = 5;

    private final ImageServerPool serverPool;
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(2, 2, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    protected RemoteImageLoader(@NonNull ImageServerPool serverPool) {
        this.serverPool = serverPool;
    }

    @Override
    @Nullable
    public Bitmap getCached(@NonNull ImageRequest imageRequest) {
        // No cache at this level; the memory and disk layers above it hold results.
        return null;
    }

    /**
     * Stores nothing; put on the chain ends here.
     */
    @Override
    public void put(Long imageId, @NonNull Bitmap bitmap) {
    }

    @Override
    public void load(@NonNull ImageRequest imageRequest, @NonNull ImageCallback callback) {
        executor.execute(RemoteLoadTask.create(this, callback, imageRequest));
    }

    void deliverBitmap(ImageCallback imageCallback, ImageRequest imageRequest) {
        // Runs on a loader worker thread, so the callback is invoked there too.
        imageCallback.onBitmapLoaded(fetchBitmap(imageRequest));
    }

    // Tries the servers in turn; a failed server is reported and the next one is used.
    @Nullable
    private Bitmap fetchBitmap(@NonNull ImageRequest imageRequest) {
        Bitmap bitmap = null;

        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            // Read again on each attempt, so any server change caused by markFailed takes effect
            // on the next pass.
            ImageServerPool.ImageServer server = serverPool.getCurrent();

            // With no usable server the loop ends and null is returned.
            if (server == null) {
                break;
            }

            try {
                // Example: base URI plus path s and id 7 gives base/s/7; appendPath encodes each
                // segment.
                URL resourceUrl = new URL(server.uri.buildUpon()
                        .appendPath(imageRequest.getPath())
                        .appendPath(String.valueOf(imageRequest.getImageId()))
                        .build().toString());
                URLConnection urlConnection = resourceUrl.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream connectionStream = urlConnection.getInputStream();
                try {
                    // A decode that returns null still counts as success, so no retry follows.
                    bitmap = decodeBitmap(connectionStream, imageRequest.isBlob());
                } finally {
                    try {
                        // Closing errors are ignored so they cannot turn a decoded bitmap into a
                        // failed attempt.
                        connectionStream.close();
                    } catch (IOException ignored) {
                    }
                }
                break;
            } catch (IOException e) {
                // Only I/O failures mark the server; bitmap stays null unless a later attempt
                // succeeds.
                server.markFailed();
            }
        }

        return bitmap;
    }

    @Nullable
    private Bitmap decodeBitmap(@NonNull InputStream inputStream, boolean isBlob) throws IOException {
        Bitmap bitmap = null;

        try {
            if (isBlob) {
                // the image bytes are wrapped in a blob message
                BlobMessage blobMessage = BlobMessage.parseFrom(inputStream);

                // Inline bytes are used first, then reference, then chunks; for chunks only the
                // first chunk's bytes are decoded.
                if (blobMessage.hasInline()) {
                    inputStream = blobMessage.getInline().getBytes().newInput();
                } else if (blobMessage.hasReference()) {
                    inputStream = blobMessage.getReference().getBytes().newInput();
                } else if (blobMessage.hasChunks()) {
                    for (BlobChunk chunk : blobMessage.getChunks().getList()) {
                        inputStream = chunk.getBytes().newInput();
                        break;
                    }
                } else {
                    // With no recognised payload the original stream, already read to its end by
                    // parseFrom, is passed to decodeStream.
                    Log.e(TAG, "Unsupported blob format");
                }
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
