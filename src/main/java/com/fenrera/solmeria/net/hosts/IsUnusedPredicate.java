package com.fenrera.solmeria.net.hosts;

import d.d.o;

final class IsUnusedPredicate implements o {
    private static final IsUnusedPredicate INSTANCE = new IsUnusedPredicate();

    private IsUnusedPredicate() {
    }

    public static o getInstance() {
        return INSTANCE;
    }


    @Override
    public Object a(Object o) {
        return EsServerSource.isUnused((ServerAddress) o);
    }
}
