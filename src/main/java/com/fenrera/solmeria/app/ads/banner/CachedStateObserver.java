/*
 * Side-effect action in the banner refresh chain that calls scheduleHide for each value passing
 * through, restarting the banner's 30-second timer.
 */
package com.fenrera.solmeria.app.ads.banner;

import rx.functions.Action1;

final class CachedStateObserver implements Action1 {
    private final VmaxBannerAd owner;

    private CachedStateObserver(VmaxBannerAd owner) {
        this.owner = owner;
    }

    public static Action1 create(VmaxBannerAd owner) {
        return  new CachedStateObserver(owner);
    }

    @Override
    public void call(Object visible) {
        owner.scheduleHide((Boolean) visible);
    }
}
