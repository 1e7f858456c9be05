/*
 * Defers marking one gift as read through StoreApi.markGiftReadQuietly. It takes no callback, so
 * running it returns nothing to the caller.
 */
package com.fenrera.solmeria.service.store;

final class GiftReadTask implements Runnable {
    private final StoreApi store;
    private final long giftId;

    private GiftReadTask(StoreApi store,
                 long giftId) {
        this.store = store;
        this.giftId = giftId;
    }

    public static Runnable create(StoreApi store, long giftId) {
        return new GiftReadTask(store, giftId);
    }

    @Override
    public void run() {
        store.markGiftReadQuietly(giftId);
    }
}
