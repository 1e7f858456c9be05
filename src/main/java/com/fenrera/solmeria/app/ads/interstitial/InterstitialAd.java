package com.fenrera.solmeria.app.ads.interstitial;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dorvero.android.ads.api.AdContainer;
import com.dorvero.android.ads.api.VmaxAdView;
import com.fenrera.solmeria.app.ads.AdVisibility;
import com.fenrera.solmeria.app.ads.VmaxListenerAdapter;

/**
 * Vmax full-screen ad: cached ahead by preload while active, shown on request. The callback is
 * told when the shown ad is dismissed, or at once when there is no ad to show.
 */
public class InterstitialAd extends AdVisibility {

    private final String placementId;
    @Nullable
    private final AdVisibility.Callback completionCallback;
    private boolean adCached = false;

    public InterstitialAd(@NonNull final Context context, final String placementId,
                          @Nullable final AdVisibility.Callback completionCallback) {
        this.placementId = placementId;
        this.completionCallback = completionCallback;

        final VmaxAdView view = VmaxAdView.getMutableInstance(context, placementId, VmaxAdView.UX_INTERSTITIAL);
        view.setAdListener(new InterstitialListener());
    }

    /**
     * Caches an ad, unless one is cached already or the ad is inactive.
     */
    public void preload() {
        if (isActive() && !adCached) {
            currentAdView().cacheAd();
        }
    }

    public void show(@NonNull final Context context) {
        if (isActive() && adCached) {
            final VmaxAdView adView = currentAdView();
            ((MutableContextWrapper) adView.getContext()).setBaseContext(context);
            adCached = false;
            adView.showAd();
        } else {
            notifyComplete();
            preload();
        }
    }

    private VmaxAdView currentAdView() {
        return AdContainer.getInstance().getAdView(placementId);
    }

    private void notifyComplete() {
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }

    private class InterstitialListener extends VmaxListenerAdapter {
        @Override
        public void adViewDidCacheAd(VmaxAdView adView) {
            adCached = true;
        }

        @Override
        public VmaxAdView didFailedToCacheAd(String msg) {
            adCached = false;
            return null;
        }

        /**
         * The next ad is cached as soon as the shown one is closed.
         */
        @Override
        public void willDismissAd(VmaxAdView adView) {
            notifyComplete();
            preload();
        }
    }
}
