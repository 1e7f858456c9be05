// Stand-in for com.dorvero.android.ads.api.VmaxAdView (the Vmax ad SDK's ad view), which is not served here.
// It loads and shows no ad: every cache request is reported to the listener as failed.
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.widget.FrameLayout;

import com.dorvero.android.ads.common.VmaxAdListener;

public class VmaxAdView extends FrameLayout {
    public static final int UX_BANNER = 1;
    public static final int UX_INTERSTITIAL = 2;

    private VmaxAdListener adListener;
    private boolean refresh = true;

    private VmaxAdView(Context context) {
        super(context);
    }

    /**
     * The ux type (banner or interstitial) makes no difference here, as no ad is shown. The view is built on a MutableContextWrapper, so its owner can move it to another activity's
     * context; it is kept in AdContainer under its placement id.
     */
    public static VmaxAdView getMutableInstance(Context context, String placementId, int uxType) {
        final VmaxAdView view = new VmaxAdView(new MutableContextWrapper(context));
        AdContainer.getInstance().putAdView(placementId, view);
        return view;
    }

    public void setAdListener(VmaxAdListener listener) {
        adListener = listener;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * No ad is served here, so the request fails at once.
     */
    public void cacheAd() {
        if (adListener != null) {
            adListener.didFailedToCacheAd("no ad available");
        }
    }

    /**
     * Nothing is cached, so there is nothing to show.
     */
    public void showAd() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    public void finish() {
    }
}
