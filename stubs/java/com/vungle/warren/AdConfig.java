// Stand-in for com.vungle.warren.AdConfig of the Vungle SDK, which is not served here: only the ad sizes.
package com.vungle.warren;

public class AdConfig {

    public enum AdSize {
        VUNGLE_DEFAULT,
        VUNGLE_MREC,
        BANNER,
        BANNER_SHORT,
        BANNER_LEADERBOARD
    }
}
