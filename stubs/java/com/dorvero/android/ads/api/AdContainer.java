// Stand-in for com.dorvero.android.ads.api.AdContainer (the Vmax ad SDK's registry of ad views), which is not served here.
package com.dorvero.android.ads.api;

import java.util.HashMap;
import java.util.Map;

public class AdContainer {
    private static final AdContainer INSTANCE = new AdContainer();

    private final Map<String, VmaxAdView> adViews = new HashMap<>();

    private AdContainer() {
    }

    public static AdContainer getInstance() {
        return INSTANCE;
    }

    /**
     * The view last created for the placement, or null if none was.
     */
    public VmaxAdView getAdView(String placementId) {
        return adViews.get(placementId);
    }

    void putAdView(String placementId, VmaxAdView view) {
        adViews.put(placementId, view);
    }
}
