/*
 * Defers a lookup of one sticker set: when run, it calls StoreApi.deliverStickerSetById with the
 * captured callback and the set id. Both values are fixed at creation, so the task can be run
 * later on another thread.
 */
package com.fenrera.solmeria.service.store;

final class StickerSetByIdTask implements Runnable {
    private final StoreApi store;
    private final StoreApi.ResultCallback callback;
    private final long stickerSetId;

    private StickerSetByIdTask(StoreApi store,
                       StoreApi.ResultCallback callback,
                       long stickerSetId) {
        this.store = store;
        this.callback = callback;
        this.stickerSetId = stickerSetId;
    }

    public static Runnable create(StoreApi store, StoreApi.ResultCallback callback, long stickerSetId) {
        return new StickerSetByIdTask(store, callback, stickerSetId);
    }

    @Override
    public void run() {
        store.deliverStickerSetById(callback, stickerSetId);
    }
}
