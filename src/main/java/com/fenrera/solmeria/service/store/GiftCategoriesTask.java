/*
 * Defers a gift categories request: running it, on any thread, calls
 * StoreApi.deliverGiftCategories with the callback captured at creation and does nothing else.
 */
package com.fenrera.solmeria.service.store;

final class GiftCategoriesTask implements Runnable {
    private final StoreApi store;
    private final StoreApi.ResultCallback callback;

    private GiftCategoriesTask(StoreApi store,
                       StoreApi.ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    public static Runnable create(StoreApi store, StoreApi.ResultCallback callback) {
        return new GiftCategoriesTask(store, callback);
    }

    @Override
    public void run() {
        store.deliverGiftCategories(callback);
    }
}
