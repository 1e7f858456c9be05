/*
 * Defers a query for how long until the alias may change: running it calls
 * StoreApi.deliverSecondsBeforeAliasChange with the callback captured at creation.
 */
package com.fenrera.solmeria.service.store;

final class SecondsBeforeAliasChangeTask implements Runnable {
    private final StoreApi store;
    private final StoreApi.ResultCallback callback;

    private SecondsBeforeAliasChangeTask(StoreApi store,
                                 StoreApi.ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    public static Runnable create(StoreApi store, StoreApi.ResultCallback callback) {
        return new SecondsBeforeAliasChangeTask(store, callback);
    }

    @Override
    public void run() {
        store.deliverSecondsBeforeAliasChange(callback);
    }
}
