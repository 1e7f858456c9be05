/*
 * Queued by RemoteImageLoader.load onto its worker pool; when a worker runs it, it calls
 * deliverBitmap with the stored callback and request, so both the fetch and the callback happen on
 * that worker thread.
 */
package com.fenrera.solmeria.app.image;

final class RemoteLoadTask implements Runnable {
    private final RemoteImageLoader loader;
    private final ImageSource.ImageCallback callback;
    private final ImageRequest request;

    private RemoteLoadTask(RemoteImageLoader loader, ImageSource.ImageCallback callback, ImageRequest request) {
        this.loader = loader;
        this.callback = callback;
        this.request = request;
    }

    public static Runnable create(RemoteImageLoader loader, ImageSource.ImageCallback callback, ImageRequest request) {
        return new RemoteLoadTask(loader, callback, request);
    }

    @Override
    public void run() {
        loader.deliverBitmap(this.callback, this.request);
    }
}
