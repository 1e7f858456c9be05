// Stand-in for com.pubmatic.sdk.openwrap.banner.POBBannerEvent of the PubMatic OpenWrap SDK core, which is not served here:
// the ad-server event handler a banner is loaded through.
package com.pubmatic.sdk.openwrap.banner;

import android.view.View;

import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.openwrap.core.POBBid;

public abstract class POBBannerEvent {

    public abstract void setEventListener(POBBannerEventListener eventListener);

    public abstract void requestAd(POBBid bid);

    public abstract View getAdServerView();

    public abstract POBAdSize getAdSize();

    public abstract POBAdSize[] requestedAdSizes();

    public abstract void destroy();
}
