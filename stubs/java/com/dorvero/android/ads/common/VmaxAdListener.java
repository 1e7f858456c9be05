// Stand-in for com.dorvero.android.ads.common.VmaxAdListener (the Vmax ad SDK's ad event listener), which is not served here.
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

public abstract class VmaxAdListener {
    public abstract VmaxAdView didFailedToLoadAd(String msg);

    public abstract VmaxAdView didFailedToCacheAd(String msg);

    public abstract void didInteractWithAd(VmaxAdView adView);

    public abstract void willPresentAd(VmaxAdView adView);

    public abstract void willDismissAd(VmaxAdView adView);

    public abstract void willLeaveApp(VmaxAdView adView);

    public abstract void adViewDidCacheAd(VmaxAdView adView);

    public abstract void adViewDidLoadAd(VmaxAdView adView);

    public abstract void onVideoView(boolean isFinished, int percentage, int totalTimeDuration);

    public abstract void onAdExpand();

    public abstract void onAdCollapsed();
}
