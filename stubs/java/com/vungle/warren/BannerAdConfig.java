// Stand-in for com.vungle.warren.BannerAdConfig of the Vungle SDK, which is not served here.
package com.vungle.warren;

public class BannerAdConfig {

    private final AdConfig.AdSize adSize;
    private boolean muted;

    public BannerAdConfig(AdConfig.AdSize adSize) {
        this.adSize = adSize;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
