package com.fenrera.solmeria.net.hosts;

import d.d.o;

final class ResolveFunction implements o {
    private static final ResolveFunction INSTANCE = new ResolveFunction();

    private ResolveFunction() {
    }

    public static o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object o) {
        return ((ServerAddress) o).resolveAddresses();
    }
}
