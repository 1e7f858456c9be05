/*
 * Defers a subscriptions request: running it, on any thread, calls StoreApi.deliverSubscriptions
 * with the callback captured at creation and does nothing else.
 */
package com.fenrera.solmeria.service.store;

final class SubscriptionsTask implements Runnable {
    private final StoreApi store;
    private final StoreApi.ResultCallback callback;

    private SubscriptionsTask(StoreApi store,
                      StoreApi.ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    public static Runnable create(StoreApi store, StoreApi.ResultCallback callback) {
        return new SubscriptionsTask(store, callback);
    }

    @Override
    public void run() {
        store.deliverSubscriptions(callback);
    }
}
