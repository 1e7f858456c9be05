package com.fenrera.solmeria.app.ads.banner;

import d.d.c_2;

/**
 * When the hide timer fires, the current visibility is sent again.
 */
final class TimeoutObserver implements c_2 {

    private final VmaxBannerAd owner;

    private TimeoutObserver(VmaxBannerAd owner) {
        this.owner = owner;
    }

    public static c_2 create(VmaxBannerAd owner) {
        return new TimeoutObserver(owner);
    }

    @Override
    public void a(Object tick) {
        owner.onTimeout((Long) tick);
    }
}
