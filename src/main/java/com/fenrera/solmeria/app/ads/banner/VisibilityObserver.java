package com.fenrera.solmeria.app.ads.banner;

import d.d.c_2;

/**
 * Starts a new cache of the banner ad for each visibility value it receives.
 */
final class VisibilityObserver implements c_2 {

    private final VmaxBannerAd owner;

    private VisibilityObserver(VmaxBannerAd owner) {
        this.owner = owner;
    }

    public static c_2 create(VmaxBannerAd owner) {
        return  new VisibilityObserver(owner);
    }

    @Override
    public void a(Object visible) {
        owner.onAdCached((Boolean) visible);
    }
}
