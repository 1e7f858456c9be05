package com.fenrera.solmeria.app.ads.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenrera.solmeria.app.ads.AdVisibility;

/**
 * A banner ad that can be switched on and off: it gives the view to place on screen and hears of
 * the screen's life. Resuming and stopping the ad are up to each banner; the other events are
 * ignored unless a banner needs them.
 */
public abstract class BannerAd extends AdVisibility {

    @NonNull
    public abstract View getView(@NonNull Context context);

    /**
     * The ad should load and show again.
     */
    public abstract void onResumeAd();

    /**
     * The ad should be hidden and stop refreshing.
     */
    public abstract void onStop();

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResumeView() {
    }

    public void onPauseView() {
    }

    public void onBackPressedAd() {
    }

    public void onFinish() {
    }

    public void onDestroyAd() {
    }
}
