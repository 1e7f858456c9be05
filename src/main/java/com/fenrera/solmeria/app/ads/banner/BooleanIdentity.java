package com.fenrera.solmeria.app.ads.banner;

import d.d.o;

/**
 * Predicate that passes only true visibility values.
 */
final class BooleanIdentity implements o {
    private static final BooleanIdentity INSTANCE = new BooleanIdentity();

    private BooleanIdentity() {

    }

    public static o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object visible) {
        return VmaxBannerAd.identity((Boolean) visible);
    }
}
