/*
 * Banner whose view is looked up in AdContainer by placement id on each use, with the view's own
 * refresh turned off. While active, a chain on subjectVisible refreshes the ad: a true visibility
 * value that stands for 30 seconds hides the view and requests a new cache, and a 30-second timer
 * then re-emits visibility. A banner that stays on screen therefore gets a new ad roughly every 60
 * seconds. onShow and onHide count the screens showing the banner, and the listener marks the ad
 * cached and shows it while visible.
 */
package com.fenrera.solmeria.app.ads.banner;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorvero.android.ads.api.AdContainer;
import com.dorvero.android.ads.api.VmaxAdView;

import com.fenrera.solmeria.app.ads.VmaxListenerAdapter;

import rx.Observable;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class VmaxBannerAd extends BannerAd {

    private final static String TAG = VmaxBannerAd.class.getSimpleName();

    @NonNull
    private final AdContainer adContainer;

    private final String placementId;
    private Subscription refreshSubscription;
    @Nullable
    private Subscription hideSubscription;
    /**
     * True from a successful cache callback until the next refresh, a cache failure or onDestroyAd
     * clears it. onResumeAd shows the ad directly only while this holds.
     */
    private boolean adCached = false;
    private boolean visible = false;
    private boolean backPressed;
    /**
     * Counts onShow calls minus onHide calls, and visible turns false only when the count returns
     * to zero. Two onShow calls and one onHide leave the banner visible.
     */
    private int visibleCount = 0;

    /**
     * A PublishSubject keeps no value, so anything emitted before the refresh chain subscribes is
     * lost, which is why startRefreshTimer re-emits right after subscribing.
     */
    private final rx.subjects.PublishSubject<Boolean> subjectVisible = rx.subjects.PublishSubject.create();

    private final rx.functions.Action1 cacheObserver = CachedStateObserver.create(this);

    public VmaxBannerAd(@NonNull final Context context, final String placementId) {
        super();
        this.placementId = placementId;

        // create the banner view for this placement
        VmaxAdView view = VmaxAdView.getMutableInstance(context, placementId, VmaxAdView.UX_BANNER);
        view.setAdListener(new VmaxBannerListener());
        view.setRefresh(false); // manual refresh

        this.adContainer = AdContainer.getInstance();
    }


    @Override
    @NonNull
    public View getView(@NonNull final Context context) {
        return getAdViewFor(context);
    }

    @Override
    protected void onActiveChanged(final boolean active) {
        if (active) {
            startRefreshTimer();
        } else {
            cancelTimers();
        }
    }

    private void startRefreshTimer() {
        // Clearing any earlier chain first keeps a second activation from running two refresh
        // chains at once.
        cancelTimers();

        // Trace: visible is true at t=0, and debounce passes it at t=30 if no other true arrived,
        // since each new true within 30 seconds restarts the wait. scheduleHide then starts a
        // timer and onAdCached requests a cache, and at t=60 the timer re-emits true so the cycle
        // repeats. A false value is filtered out and stops the cycle until something emits true
        // again.
        refreshSubscription = subjectVisible.asObservable()
                .filter(BooleanIdentity.getInstance())
                .debounce(30L, TimeUnit.SECONDS)
                .doOnNext(cacheObserver)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(VisibilityObserver.create(this));

        // init state
        updateVisibility();
    }

    static Boolean identity(Boolean visible) {
        return visible;
    }

    /**
     * Runs on the main thread because of observeOn. The ad stays hidden and marked not cached
     * until adViewDidCacheAd reports the new one.
     */
    void onAdCached(Boolean visible) {
        setAdVisible(false);
        adCached = false;

        // >> trigger cache;
        currentAdView().cacheAd();
    }

    void scheduleHide(Boolean _visible) {

        if (hideSubscription != null) {
            hideSubscription.unsubscribe();
        }

        // Observable.timer emits one tick after 30 seconds, and unsubscribing the previous timer
        // first means only the newest schedule fires.
        hideSubscription = Observable.timer(30L, TimeUnit.SECONDS)
                .subscribe(TimeoutObserver.create(this));
    }

    void onTimeout(Long _sequence) {
        updateVisibility();
    }

    private void cancelTimers() {
        if (hideSubscription != null) {
            hideSubscription.unsubscribe();
        }

        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
    }

    private void updateVisibility() {
        subjectVisible.onNext(visible);
    }

    @NonNull
    public VmaxAdView getAdViewFor(@NonNull final Context context) {
        // The cast requires the stored view's context to be a MutableContextWrapper. Swapping its
        // base context lets the one shared view serve whichever context the caller passes.
        VmaxAdView adView = AdContainer.getInstance().getAdView(placementId);
        ((MutableContextWrapper)adView.getContext()).setBaseContext(context);

        return adView;
    }

    private VmaxAdView currentAdView() {
        return adContainer.getAdView(placementId);
    }

    @Override
    public void onShow() {
        visibleCount++;

        visible = true;
    }

    @Override
    public void onHide() {
        visibleCount--;

        if (visibleCount == 0) {
            visible = false;
            setAdVisible(false);
        }
    }

    @Override
    public void onResumeAd() {
        // With no ad cached, nothing is shown, and emitting visibility starts the refresh chain's
        // wait instead.
        if (adCached) {
            currentAdView().showAd();
            setAdVisible(true);
        } else {
            updateVisibility();
        }
    }

    @Override
    public void onStop() {
        setAdVisible(false);
    }

    private void setAdVisible(boolean visible) {
        // Any request while inactive hides the view, so an inactive banner cannot be made visible
        // through this method.
        if (visible && isActive()) {
            currentAdView().setVisibility(View.VISIBLE);
        } else {
            currentAdView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onResumeView(){

        final VmaxAdView ad = currentAdView();
        ad.onResume();
        // Re-emits visibility after resuming so the refresh chain starts a new wait after a pause.
        updateVisibility();
    }

    @Override
    public void onPauseView(){
        final VmaxAdView ad = currentAdView();
        ad.onPause();
    }

    @Override
    public void onBackPressedAd(){

        // backPressed marks this press so the following onDestroyAd keeps adCached.
        if (visible) {
            backPressed = true;
            currentAdView().onBackPressed();
        }
    }

    @Override
    public void onFinish(){

        // finish reaches the view only when no screen is showing the banner.
        if (!visible) {
            currentAdView().finish();
        }
    }

    @Override
    public void onDestroyAd(){

        // adCached is kept when the banner is visible or a back press came first, and backPressed
        // is cleared either way so it affects only one call.
        if (!visible && !backPressed) {
            adCached = false;
        }
        backPressed = false;
    }

    private class VmaxBannerListener extends VmaxListenerAdapter {
        @Override
        public void adViewDidCacheAd(VmaxAdView view) {
            // The ad shows immediately only while a screen is showing the banner, and otherwise
            // waits for onResumeAd.
            adCached = true;

            if (visible) {
                currentAdView().showAd();
            }
        }

        @Override
        public VmaxAdView didFailedToCacheAd(String msg) {
            adCached = false;
            // The view is hidden and the cached flag cleared. While the banner stays visible and
            // active, the running timer later leads to another cache request.
            setAdVisible(false);

            return null;
        }

        @Override
        public void willLeaveApp(VmaxAdView view) {
        }

        @Override
        public void willPresentAd(VmaxAdView adView) {
            // Presentation makes the view visible only while active, matching the rule in
            // setAdVisible.
            if (isActive()) {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }
}
