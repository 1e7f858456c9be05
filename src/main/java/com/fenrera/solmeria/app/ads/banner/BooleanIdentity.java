/*
 * Singleton Func1 that returns its Boolean unchanged, so when used as a filter it lets only true
 * visibility values through.
 */
package com.fenrera.solmeria.app.ads.banner;

import rx.functions.Func1;

final class BooleanIdentity implements Func1 {
    private static final BooleanIdentity INSTANCE = new BooleanIdentity();

    private BooleanIdentity() {

    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object visible) {
        return VmaxBannerAd.identity((Boolean) visible);
    }
}
