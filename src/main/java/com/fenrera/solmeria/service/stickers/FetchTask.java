/*
 * Carries the loader, request and listener from AsyncLoader.loadAsync onto its executor, where run
 * calls loader.fetchAndNotify. Both the network fetch and the listener callback therefore happen
 * on the worker thread rather than the caller's. create only delegates to the private wrap, which
 * constructs the task.
 */
package com.fenrera.solmeria.service.stickers;

import com.fenrera.solmeria.common.struct.Broadcast;

final class FetchTask implements Runnable {
    private final AsyncLoader loader;
    private final Broadcast request;
    private final AsyncLoader.LoadListener listener;

    private FetchTask(
            final AsyncLoader loader,
            final Broadcast request,
            final AsyncLoader.LoadListener listener) {
        this.loader = loader;
        this.request = request;
        this.listener = listener;
    }

    public static Runnable create(
            final AsyncLoader loader,
            final Broadcast request,
            final AsyncLoader.LoadListener listener) {
        return wrap(loader, request, listener);
    }

    private static Runnable wrap(final AsyncLoader loader, final Broadcast request,
            final AsyncLoader.LoadListener listener) {
        return new FetchTask(loader, request, listener);
    }

    @Override
    public void run() {
        loader.fetchAndNotify(request, listener);
    }
}
