/*
 * Banner built on MoPubView. The constructor inflates a layout, sets the ad unit and a listener,
 * and wires a close button. Load results drive visibility: the banner shows only when a load
 * succeeds while isActive() holds, and hides on failure or click. onResumeAd and onStop switch
 * autorefresh on and off, and closing the banner requests a fresh ad before the optional callback
 * is notified.
 */
package com.fenrera.solmeria.app.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ads.AdVisibility;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerAd extends BannerAd {


    @NonNull
    private final MoPubView moPubView;

    @NonNull
    private final View bannerView;

    public MoPubBannerAd(@NonNull final Activity activity,
                         @NonNull final String adUnit,
                         @Nullable final AdVisibility.Callback returnListener) {

        // Inflated once with no parent, and getView returns this same view for every context, so
        // only one container can hold it at a time.
        bannerView = LayoutInflater.from(activity).inflate(R.layout.mopub_banner, null, false);

        // set up banner ad view
        MoPubView view = (MoPubView) ViewUtils.findView(bannerView, R.id.banner_view);
        view.setAdUnitId(adUnit);
        view.setBannerAdListener(new MoPubBannerListener());

        this.moPubView = view;

        // subscribe to close button, so it can trigger reload
        View closeBtn = ViewUtils.findView(bannerView, R.id.close_banner_btn);
        closeBtn.setOnClickListener(BannerCloseListener.create(this, returnListener));
    }

    final void onCloseClicked(final AdVisibility.Callback returnListener, final View button) {
        // hide banner and reload a new ad
        bannerView.setVisibility(View.GONE);

        // The banner stays gone after this load until onBannerLoaded shows it again, and only if
        // the ad is still active.
        moPubView.loadAd();

        if (returnListener != null) {
            returnListener.onComplete();
        }
    }

    @Override
    public void onResumeAd() {
        // Autorefresh is enabled and a load is requested right away, and onStop reverses both the
        // visibility and the autorefresh.
        moPubView.setAutorefreshEnabled(true);
        moPubView.loadAd();
    }

    @Override
    public void onStop() {
        bannerView.setVisibility(View.GONE);
        moPubView.setAutorefreshEnabled(false);
    }

    @Override
    @NonNull
    public View getView(@NonNull final Context context) {
        return this.bannerView;
    }

    private class MoPubBannerListener implements MoPubView.BannerAdListener {
        @Override
        public void onBannerLoaded(final MoPubView banner) {
            if (isActive()) {
                bannerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBannerFailed(final MoPubView banner, final MoPubErrorCode errorCode) {
            // Failures and clicks both hide the banner, which stays hidden until a later load
            // succeeds while active.
            bannerView.setVisibility(View.GONE);
        }

        @Override
        public void onBannerClicked(final MoPubView banner) {
            bannerView.setVisibility(View.GONE);
        }

        @Override
        public void onBannerExpanded(final MoPubView banner) {}

        @Override
        public void onBannerCollapsed(final MoPubView banner) {}
    }
}
