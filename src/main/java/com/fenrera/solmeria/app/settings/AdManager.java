package com.fenrera.solmeria.app.settings;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.ads.AdController;
import com.fenrera.solmeria.app.ads.AdProvider;

/**
 * Ads as the older screens see them: stops the ad controller last published.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    @NonNull
    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void stop() {
        AdController controller = AdProvider.getCurrent();
        if (controller != null) {
            controller.stop();
        }
    }
}
