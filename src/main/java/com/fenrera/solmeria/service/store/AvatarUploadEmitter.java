/*
 * Adapts an avatar upload to an RxJava OnSubscribe. Each subscription calls StoreApi.uploadAvatar
 * with the stored user id and callback, and passes the subscriber along so the store can emit
 * results to it.
 */
package com.fenrera.solmeria.service.store;

import rx.Subscriber;

final class AvatarUploadEmitter implements rx.Observable.OnSubscribe {
    private final StoreApi store;
    private final String userId;
    private final StoreApi.AvatarCallback callback;

    private AvatarUploadEmitter(StoreApi store,
                        String userId,
                        StoreApi.AvatarCallback callback) {
        this.store = store;
        this.userId = userId;
        this.callback = callback;
    }

    public static rx.Observable.OnSubscribe create(StoreApi store, String userId, StoreApi.AvatarCallback callback) {
        return new AvatarUploadEmitter(store, userId, callback);
    }

    @Override
    public void call(Object o) {
        // The raw OnSubscribe type gives call an Object parameter, so the subscriber is cast back
        // here. The upload is started again for every subscriber.
        store.uploadAvatar(userId, callback, (Subscriber) o);
    }
}
