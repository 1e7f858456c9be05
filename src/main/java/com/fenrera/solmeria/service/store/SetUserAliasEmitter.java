/*
 * Adapts an alias change to an RxJava OnSubscribe. Each subscription calls
 * StoreApi.emitSetUserAlias with the stored alias and the subscriber, so the request is sent again
 * for every subscriber.
 */
package com.fenrera.solmeria.service.store;

import rx.Subscriber;

final class SetUserAliasEmitter implements rx.Observable.OnSubscribe {
    private final StoreApi store;
    private final String alias;

    private SetUserAliasEmitter(StoreApi store,
                        String alias) {
        this.store = store;
        this.alias = alias;
    }

    public static rx.Observable.OnSubscribe create(StoreApi store, String alias) {
        return new SetUserAliasEmitter(store, alias);
    }

    @Override
    public void call(Object o) {
        store.emitSetUserAlias(alias, (Subscriber) o);
    }
}
