// Stand-in for com.vungle.warren.VungleBanner of the Vungle SDK, which is not served here:
// a banner view that shows nothing (the Banners stand-in never hands one out).
package com.vungle.warren;

import android.content.Context;
import android.widget.RelativeLayout;

public class VungleBanner extends RelativeLayout {

    public VungleBanner(Context context) {
        super(context);
    }

    public void disableLifeCycleManagement(boolean disable) {
    }

    public void renderAd() {
    }
}
