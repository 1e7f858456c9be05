/*
 * Defers a lookup of one gift: when run, it calls StoreApi.deliverGiftById with the captured
 * callback and gift id. The id is fixed when the task is created.
 */
package com.fenrera.solmeria.service.store;

final class GiftByIdTask implements Runnable {
    private final StoreApi store;
    private final StoreApi.ResultCallback callback;
    private final long giftId;

    private GiftByIdTask(StoreApi store,
                 StoreApi.ResultCallback callback,
                 long giftId) {
        this.store = store;
        this.callback = callback;
        this.giftId = giftId;
    }

    public static Runnable create(StoreApi store, StoreApi.ResultCallback callback, long giftId) {
        return new GiftByIdTask(store, callback, giftId);
    }

    @Override
    public void run() {
        store.deliverGiftById(callback, giftId);
    }
}
