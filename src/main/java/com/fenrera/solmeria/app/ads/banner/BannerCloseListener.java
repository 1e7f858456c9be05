/*
 * Click handler for the banner's close button. It passes the click, along with the callback given
 * at construction, to MoPubBannerAd.onCloseClicked, which hides the banner, requests a new ad and
 * notifies the callback when it is not null.
 */
package com.fenrera.solmeria.app.ads.banner;

import android.view.View;

import com.fenrera.solmeria.app.ads.AdVisibility;

final class BannerCloseListener implements View.OnClickListener {

    private final MoPubBannerAd owner;
    private final AdVisibility.Callback listener;

    private BannerCloseListener(final MoPubBannerAd owner, final AdVisibility.Callback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public static View.OnClickListener create(final MoPubBannerAd owner, final AdVisibility.Callback listener) {
        return new BannerCloseListener(owner, listener);
    }

    @Override
    public void onClick(final View view) {
        owner.onCloseClicked(listener, view);
    }
}
