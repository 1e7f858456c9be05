package com.fenrera.solmeria.service.store;

import d.j_2;

final class SetUserAliasEmitter implements d.d_2.a_2 {
    private final StoreApi store;
    private final String alias;

    private SetUserAliasEmitter(StoreApi store,
                        String alias) {
        this.store = store;
        this.alias = alias;
    }

    public static d.d_2.a_2 create(StoreApi store, String alias) {
        return new SetUserAliasEmitter(store, alias);
    }

    @Override
    public void a(Object o) {
        store.emitSetUserAlias(alias, (j_2) o);
    }
}
