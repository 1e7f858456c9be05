package com.fenrera.solmeria.app.ads.banner;

import d.d.c_2;

/**
 * Starts the hide timer for each visibility value it receives.
 */
final class CachedStateObserver implements c_2 {
    private final VmaxBannerAd owner;

    private CachedStateObserver(VmaxBannerAd owner) {
        this.owner = owner;
    }

    public static c_2 create(VmaxBannerAd owner) {
        return  new CachedStateObserver(owner);
    }

    @Override
    public void a(Object visible) {
        owner.scheduleHide((Boolean) visible);
    }
}
