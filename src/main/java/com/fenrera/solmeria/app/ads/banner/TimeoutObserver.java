/*
 * Action that forwards each tick of the banner's 30-second timer to VmaxBannerAd.onTimeout, which
 * re-emits the current visibility.
 */
package com.fenrera.solmeria.app.ads.banner;

import rx.functions.Action1;

final class TimeoutObserver implements Action1 {

    private final VmaxBannerAd owner;

    private TimeoutObserver(VmaxBannerAd owner) {
        this.owner = owner;
    }

    public static Action1 create(VmaxBannerAd owner) {
        return new TimeoutObserver(owner);
    }

    @Override
    public void call(Object tick) {
        owner.onTimeout((Long) tick);
    }
}
