/*
 * Base listener that gives every VmaxAdListener callback listed here an empty body, so a subclass
 * overrides only the events it handles.
 */
package com.fenrera.solmeria.app.ads;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;

public class VmaxListenerAdapter extends VmaxAdListener {
    private final static String TAG = VmaxListenerAdapter.class.getSimpleName();

    @Override
    public VmaxAdView didFailedToLoadAd(final String msg) {
        // Both failure callbacks return null, and the failure message is neither logged nor kept.
        return null;
    }

    @Override
    public VmaxAdView didFailedToCacheAd(final String msg) {
        return null;
    }

    @Override
    public void didInteractWithAd(VmaxAdView view) {

    }

    @Override
    public void willPresentAd(VmaxAdView adView) {

    }

    @Override
    public void willDismissAd(VmaxAdView adView) {

    }

    @Override
    public void willLeaveApp(VmaxAdView adView) {

    }

    @Override
    public void adViewDidCacheAd(VmaxAdView adView) {

    }

    @Override
    public void adViewDidLoadAd(VmaxAdView adView) {
    }

    @Override
    public void onVideoView(boolean isFinished, int percentage, int totalTimeDuration) {
    }

    @Override
    public void onAdExpand() {

    }

    @Override
    public void onAdCollapsed() {

    }

}
