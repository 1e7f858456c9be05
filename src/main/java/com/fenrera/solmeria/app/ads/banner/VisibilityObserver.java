/*
 * Final subscriber of the banner refresh chain, running on the main thread, that hands each
 * debounced visible value to VmaxBannerAd.onAdCached to request a new ad.
 */
package com.fenrera.solmeria.app.ads.banner;

import rx.functions.Action1;

final class VisibilityObserver implements Action1 {

    private final VmaxBannerAd owner;

    private VisibilityObserver(VmaxBannerAd owner) {
        this.owner = owner;
    }

    public static Action1 create(VmaxBannerAd owner) {
        return  new VisibilityObserver(owner);
    }

    @Override
    public void call(Object visible) {
        owner.onAdCached((Boolean) visible);
    }
}
