/*
 * Defers a banners request: running it, on any thread, calls StoreApi.deliverBanners with the
 * callback captured at creation and does nothing else.
 */
package com.fenrera.solmeria.service.store;

final class BannersTask implements Runnable {
    private final StoreApi store;
    private final StoreApi.ResultCallback callback;

    private BannersTask(StoreApi store,
                StoreApi.ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    public static Runnable create(StoreApi store, StoreApi.ResultCallback callback) {
        return new BannersTask(store, callback);
    }

    @Override
    public void run() {
        store.deliverBanners(callback);
    }
}
