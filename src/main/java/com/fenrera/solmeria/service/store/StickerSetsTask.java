/*
 * Defers a request for every sticker set: running it calls StoreApi.deliverAllStickerSets with the
 * callback captured at creation and does nothing else.
 */
package com.fenrera.solmeria.service.store;

final class StickerSetsTask implements Runnable {
    private final StoreApi store;
    private final StoreApi.ResultCallback callback;

    private StickerSetsTask(StoreApi store,
                    StoreApi.ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    public static Runnable create(StoreApi store, StoreApi.ResultCallback callback) {
        return new StickerSetsTask(store, callback);
    }

    @Override
    public void run() {
        store.deliverAllStickerSets(callback);
    }
}
