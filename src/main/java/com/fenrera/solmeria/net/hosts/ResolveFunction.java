/*
 * Stateless singleton Func1 for flatMap that maps a ServerAddress to the Observable returned by
 * its resolveAddresses, so each server contributes zero or one resolved address.
 */
package com.fenrera.solmeria.net.hosts;

import rx.functions.Func1;

final class ResolveFunction implements Func1 {
    private static final ResolveFunction INSTANCE = new ResolveFunction();

    private ResolveFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return ((ServerAddress) o).resolveAddresses();
    }
}
