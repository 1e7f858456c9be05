/*
 * Stateless singleton filter that keeps a ServerAddress only when EsServerSource.isUnused reports
 * a use count of zero.
 */
package com.fenrera.solmeria.net.hosts;

import rx.functions.Func1;

final class IsUnusedPredicate implements Func1 {
    private static final IsUnusedPredicate INSTANCE = new IsUnusedPredicate();

    private IsUnusedPredicate() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }


    @Override
    public Object call(Object o) {
        return EsServerSource.isUnused((ServerAddress) o);
    }
}
