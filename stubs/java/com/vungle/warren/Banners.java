// Stand-in for com.vungle.warren.Banners of the Vungle SDK, which is not served here.
// There is no Vungle service, so no banner ever loads: loadBanner answers with an error (no ad)
// and getBanner has nothing to give.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public final class Banners {

    private Banners() {
    }

    public static void loadBanner(String placementId, String markup, BannerAdConfig config, LoadAdCallback callback) {
        if (callback != null) {
            callback.onError(placementId, new VungleException("No ad: the Vungle SDK isn't part of this build"));
        }
    }

    public static VungleBanner getBanner(String placementId, String markup, BannerAdConfig config, PlayAdCallback playAdCallback) {
        return null;
    }
}
