/*
 * Adapts a StoreApi products reply to StoreCache: onResult passes the list, null included, to
 * setProducts, which stores it and emits it. The private constructor leaves create as the only way
 * to build one.
 */
package com.fenrera.solmeria.service.listener;

import com.fenrera.solmeria.common.struct.UserInfo;
import com.fenrera.solmeria.service.store.StoreApi;

import java.util.List;

final class StoreCallback implements StoreApi.ResultCallback<List<UserInfo>> {
    private final StoreCache cache;

    private StoreCallback(StoreCache cache) {
        this.cache = cache;
    }

    public static StoreApi.ResultCallback<List<UserInfo>> create(StoreCache cache) {
        return new StoreCallback(cache);
    }

    @Override
    public void onResult(List<UserInfo> products) {
        cache.setProducts(products);
    }
}
