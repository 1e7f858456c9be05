/*
 * Defers a coin pack request: running it, on any thread, calls StoreApi.deliverCoinPacks with the
 * callback captured at creation and does nothing else.
 */
package com.fenrera.solmeria.service.store;

final class CoinPacksTask implements Runnable {
    private final StoreApi store;
    private final StoreApi.ResultCallback callback;

    private CoinPacksTask(StoreApi store,
                  StoreApi.ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    public static Runnable create(StoreApi store, StoreApi.ResultCallback callback) {
        return new CoinPacksTask(store, callback);
    }

    @Override
    public void run() {
        store.deliverCoinPacks(callback);
    }
}
