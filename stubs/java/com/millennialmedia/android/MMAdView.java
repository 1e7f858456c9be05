// Stand-in for com.millennialmedia.android.MMAdView of the Millennial Media SDK, which is not served here
// (the caller named its listener by the obfuscated name MMAdView.a). An ad view that shows nothing.
package com.millennialmedia.android;

import android.content.Context;
import android.widget.FrameLayout;

public class MMAdView extends FrameLayout {

    public interface MMAdListener {

        void MMAdReturned(MMAdView adView);

        void MMAdFailed(MMAdView adView);

        void MMAdClickedToOverlay(MMAdView adView);

        void MMAdOverlayLaunched(MMAdView adView);

        void MMAdRequestIsCaching(MMAdView adView);

        void MMAdCachingCompleted(MMAdView adView, boolean success);
    }

    public MMAdView(Context context) {
        super(context);
    }
}
