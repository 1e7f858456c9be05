/*
 * Runs sticker blob fetches and removal notices on a background executor and reports each outcome
 * to a LoadListener. loadAsync queues a FetchTask that calls back into fetchAndNotify, which
 * fetches the blob keyed by the request timestamp. A null reply or one without content gives
 * onMiss, and any other reply gives onLoaded. postRemoval queues a CallbackTask that ends in
 * onRemoved. The fetcher's servers come from the PathProvider at construction and on each
 * refreshPaths.
 */
package com.fenrera.solmeria.service.stickers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.proto.BlobProtos;
import com.fenrera.solmeria.common.struct.Broadcast;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncLoader {
    public final String tag = this.getClass().getSimpleName();
    @NonNull
    private final ThreadPoolExecutor executor;
    @NonNull
    private PathProvider pathProvider;
    @NonNull
    private final ThumbnailFetcher fetcher;

    public AsyncLoader(@NonNull final PathProvider pathProvider, @NonNull final Context context) {
        // With core size 0 and an unbounded queue, the pool never grows past one worker, so tasks
        // run one at a time in submission order; the worker exits after 1000 ms idle.
        executor = new ThreadPoolExecutor(0, 2, 1000L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        this.pathProvider = pathProvider;
        fetcher = new ThumbnailFetcher(context);
        fetcher.setUrls(this.pathProvider.getPaths());
    }

    public void refreshPaths() {
        fetcher.setUrls(pathProvider.getPaths());
    }

    public void postRemoval(@NonNull final Broadcast item, @NonNull final LoadListener listener) {
        executor.execute(CallbackTask.create(listener, item));
    }

    static void notifyRemoved(final LoadListener listener, final Broadcast item) {
        listener.onRemoved(item);
    }

    public void loadAsync(@NonNull final Broadcast request, @NonNull final LoadListener listener) {
        executor.execute(FetchTask.create(this, request, listener));
    }

    final void fetchAndNotify(final Broadcast request, final LoadListener listener) {
        final BlobProtos.BlobMessage message = fetcher.fetchThumbnail(request.getTimestamp());
        if (message == null || !message.hasContent()) {
            listener.onMiss(request);
        } else {
            listener.onLoaded(request, message.getContent());
        }
    }


    public interface PathProvider {
        @NonNull
        List<String> getPaths();
    }

    protected interface LoadListener {
        void onMiss(@NonNull Broadcast request);

        void onLoaded(@NonNull Broadcast request, @NonNull BlobProtos.BlobMessage.BlobPayload content);

        void onRemoved(@NonNull Broadcast request);
    }
}
