package com.fenrera.solmeria.service.store;

import d.j_2;

final class AvatarUploadEmitter implements d.d_2.a_2 {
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

    public static d.d_2.a_2 create(StoreApi store, String userId, StoreApi.AvatarCallback callback) {
        return new AvatarUploadEmitter(store, userId, callback);
    }

    @Override
    public void a(Object o) {
        store.uploadAvatar(userId, callback, (j_2) o);
    }
}
