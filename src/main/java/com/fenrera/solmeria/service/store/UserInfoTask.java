/*
 * Defers a lookup of one user's info: when run, it calls StoreApi.deliverUserInfo with the
 * captured callback and user id. Both values are fixed when the task is created.
 */
package com.fenrera.solmeria.service.store;

final class UserInfoTask implements Runnable {
    private final StoreApi store;
    private final StoreApi.ResultCallback callback;
    private final String userId;

    private UserInfoTask(StoreApi store,
                 StoreApi.ResultCallback callback,
                 String userId) {
        this.store = store;
        this.callback = callback;
        this.userId = userId;
    }

    public static Runnable create(StoreApi store, StoreApi.ResultCallback callback, String userId) {
        return new UserInfoTask(store, callback, userId);
    }

    @Override
    public void run() {
        store.deliverUserInfo(callback, userId);
    }
}
