package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AppEventListener;
import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.base.POBBidsProvider;
import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.common.utility.POBTimeoutHandler;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.banner.POBBannerEvent;
import com.pubmatic.sdk.openwrap.banner.POBBannerEventListener;
import com.pubmatic.sdk.openwrap.core.POBBid;

import java.util.Map;

/**
 * An instance of this class provides an interface for loading Google Ad Manager Native Format ad
 * and Banner Ad of a specific ad size(s), to be returned to the OpenWrap SDK by a Controller.
 */
public class GAMNativeBannerEventHandler extends POBBannerEvent
        implements AppEventListener, OnAdManagerAdViewLoadedListener, NativeAd.OnNativeAdLoadedListener,
        NativeCustomFormatAd.OnCustomFormatAdLoadedListener {

    /**
     * Interface definition of a listener to be invoked for events related to {@link
     * com.google.android.gms.ads.admanager.AdManagerAdView}  or {@link NativeAd}
     */
    public static abstract class NativeAdListener {

        /**
         * Called when an ad is clicked.
         *
         * @param ad The associated Native Ad object.
         */
        public void onAdClicked(@NonNull NativeAd ad) {
        }

        /**
         * Called when the user is about to return to the application after clicking on an ad.
         *
         * @param ad The associated Native Ad object.
         */
        public void onAdClosed(@NonNull NativeAd ad) {
        }

        /**
         * Called when an ad is successfully loaded
         *
         * @param ad The associated Native Ad object.
         */
        public abstract void onAdReceived(@NonNull NativeAd ad);

        /**
         * Called when an impression is recorded for an ad.
         *
         * @param ad The associated Native Ad object.
         */
        public void onAdImpression(@NonNull NativeAd ad) {
        }

        /**
         * Called when an ad opens an overlay that covers the screen.
         *
         * @param ad The associated Native Ad object.
         */
        public void onAdOpened(@NonNull NativeAd ad) {
        }
    }

    /**
     * Interface definition of a listener to be invoked for events related to {@link
     * com.google.android.gms.ads.admanager.AdManagerAdView}  or {@link NativeCustomFormatAd}
     */
    public static abstract class NativeCustomFormatAdListener {
        /**
         * Called when an ad is clicked.
         *
         * @param ad The associated Custom Format Ad Object.
         */
        public void onAdClicked(@NonNull NativeCustomFormatAd ad) {
        }

        /**
         * Called when the user is about to return to the application after clicking on an ad.
         *
         * @param ad The associated Custom Format Ad object.
         */
        public void onAdClosed(@NonNull NativeCustomFormatAd ad) {
        }

        /**
         * Called when an ad is successfully loaded.
         *
         * @param ad The associated Custom Format Ad Object.
         */
        public abstract void onAdReceived(@NonNull NativeCustomFormatAd ad);

        /**
         * Called when an impression is recorded for an ad.
         *
         * @param ad The associated Custom Format Ad Object.
         */
        public void onAdImpression(@NonNull NativeCustomFormatAd ad) {
        }

        /**
         * Called when an ad opens an overlay that covers the screen.
         *
         * @param ad The associated Custom Format Ad object.
         */
        public void onAdOpened(@NonNull NativeCustomFormatAd ad) {
        }
    }

    /**
     * Tag for internal logging.
     */
    private static final String TAG = "GAMNativeBannerHandler";

    /**
     * Milliseconds to wait, after the banner view loads with OpenWrap targeting, for the
     * "pubmaticdm" app event before declaring the ad server the winner.
     */
    private static final int TIMEOUT_DURATION = 400;

    static {
        // Runs once when the class is first loaded, so the version line is logged a single time
        // however many handlers are created.
        POBLog.debug(TAG, "%s version is %s", "GAMNativeBannerEventHandler", "3.0.0");
    }

    /**
     * AdUnitId to be used while loading Gam NativeAd, CustomFromatAd or AdManagerAdView
     */
    @NonNull
    private final String adUnitId;

    /**
     * Context used while loading GAM AdManagerBanner or NativeAd.
     */
    @NonNull
    private final Context context;

    /**
     * Banner sizes which external owner configured.
     */
    @NonNull
    private final AdSize[] adSizes;

    /**
     * External owner who is rendering the Gam banner view into integrated view and to notify the
     * learning.
     */
    @Nullable
    private POBBannerEventListener eventListener;

    /**
     * {@link AdManagerAdView} loaded by Gam sdk.
     */
    @Nullable
    private AdManagerAdView adManagerAdView;

    /**
     * {@link NativeAd} loaded by Gam sdk.
     */
    @Nullable
    private NativeAd nativeAd;

    /**
     * {@link AppEventListener} to notify when any app events received from ad server.
     */
    @Nullable
    private GAMAppEventListener appEventListener;

    /**
     * {@link NativeAdOptions} required for NativeAd Request
     */
    @Nullable
    private NativeAdOptions nativeAdOptions;

    /**
     * {@link AdManagerAdViewOptions} required for AdManager Request
     */
    @Nullable
    private AdManagerAdViewOptions adManagerOptions;

    /**
     * {@link GAMConfigListener} returned by external owner to configure.
     */
    @Nullable
    private GAMConfigListener configListener;

    /**
     * Helper object to invoke timeout
     */
    @Nullable
    private POBTimeoutHandler timeoutHandler;

    /**
     * Whether OpenWrap targeting parameters were added to the ad server request.
     */
    private boolean targetingPresent;

    /**
     * Whether the final result has already been notified.
     */
    private boolean resultDecided;

    /**
     * Receives events for a loaded NativeAd; only when this is set does requestAd register the
     * handler for native ads.
     */
    @Nullable
    private NativeAdListener nativeAdListener;

    /**
     * Custom format ad loaded by GAM; destroyed and cleared by destroyAds before each new request.
     */
    @Nullable
    private NativeCustomFormatAd customFormatAd;

    /**
     * Only when this is set does requestAd ask for custom format ads, and then only with a
     * non-empty templateId.
     */
    @Nullable
    private NativeCustomFormatAdListener customFormatAdListener;

    /**
     * Template id passed to forCustomFormatAd; null or empty means custom format ads are skipped
     * with a debug log.
     */
    @Nullable
    private String templateId;

    /**
     * Passed through unchanged to forCustomFormatAd; may be null.
     */
    @Nullable
    private NativeCustomFormatAd.OnCustomClickListener customClickListener;

    /**
     * Constructor to initialize objects.
     *
     * @param context Application context.
     * @param adUnitId AdUnitId for ad server request.
     * @param adSizes ArrayList of AdSizes.
     */
    public GAMNativeBannerEventHandler(@NonNull Context context, @NonNull String adUnitId, @NonNull AdSize... adSizes) {
        this.adUnitId = adUnitId;
        this.context = context;
        this.adSizes = adSizes;
    }

    /**
     * Must be called before requestAd; a listener set afterwards does not change the request
     * already in flight.
     */
    public void configureNativeAd(@Nullable NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    /**
     * All three values are read at the next requestAd. A listener without a non-empty templateId
     * requests no custom format ad.
     */
    public void configureNativeCustomFormatAd(@Nullable String templateId,
                                @Nullable NativeCustomFormatAdListener customFormatAdListener,
                                @Nullable NativeCustomFormatAd.OnCustomClickListener customClickListener) {
        this.templateId = templateId;
        this.customFormatAdListener = customFormatAdListener;
        this.customClickListener = customClickListener;
    }

    @Override
    public void setEventListener(@NonNull POBBannerEventListener eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * Sets NativeAd options required for NativeAd loading.
     *
     * @param nativeAdOptions AdOptions instance.
     */
    public void setNativeAdOptions(@Nullable NativeAdOptions nativeAdOptions) {
        this.nativeAdOptions = nativeAdOptions;
    }

    /**
     * Sets Gam AdOptions for AdManagerAdView.
     *
     * @param adManagerOptions GAM AdOptions instance.
     */
    public void setAdManagerOptions(@Nullable AdManagerAdViewOptions adManagerOptions) {
        this.adManagerOptions = adManagerOptions;
    }

    /**
     * Sets GAM appEventListener in handler.
     *
     * @param appEventListener GAM appEventListener.
     */
    public void setAppEventListener(@Nullable GAMAppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    /**
     * Sets the GAM config listener for handler
     *
     * @param configListener instance of GAMConfigListener which is used to configure GAM request.
     */
    public void setConfigListener(@Nullable GAMConfigListener configListener) {
        this.configListener = configListener;
    }

    @Override
    public void destroy() {
        // Destroying the ads first and then cancelling the timeout keeps a pending timeout from
        // reporting an ad server win after the view is gone.
        destroyAds();
        cancelTimeout();
    }

    private void destroyAds() {
        if (adManagerAdView != null) {
            adManagerAdView.destroy();
            adManagerAdView = null;
        }
        if (customFormatAd != null) {
            customFormatAd.destroy();
            customFormatAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Nullable
    @Override
    public View getAdServerView() {
        return adManagerAdView;
    }

    @Nullable
    @Override
    public POBAdSize getAdSize() {
        // Null until a banner view has loaded, or after destroy.
        return (adManagerAdView != null) ? GAMUtils.convertToPOBAdSize(adManagerAdView) : null;
    }

    @Nullable
    @Override
    public POBAdSize[] requestedAdSizes() {
        return GAMUtils.convertToPOBAdSizes(adSizes);
    }

    @Override
    public void requestAd(@Nullable POBBid bid) {
        if (eventListener != null) {
            // If loading context and ad unit Id are not provided then notify external owner about the error.
            if (context == null || POBUtils.isNullOrEmpty(adUnitId)) {
                eventListener.onFailed(new POBError(1001, "Invalid handler input params, please provide valid context or adUnitId."));
                return;
            }
            // Reset so a banner from this request waits for the app event only if this request
            // carries targeting.
            targetingPresent = false;
            destroyAds(); // destroy any existing ads
            POBLog.debug(TAG, "GAM Native+Banner Combo Ad unit :" + adUnitId);

            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            if (nativeAdListener != null) {
                builder.forNativeAd(this);
            } else {
                POBLog.debug(TAG, "NativeAd is not configured.");
            }
            if (customFormatAdListener != null) {
                if (templateId != null && !templateId.isEmpty()) {
                    builder.forCustomFormatAd(templateId, this, customClickListener);
                } else {
                    POBLog.debug(TAG, "Unable to setup custom format ad as template id is not available");
                }
            } else {
                POBLog.debug(TAG, "NativeCustomFormatAd is not configured.");
            }

            // check for NativeOptions
            if (nativeAdOptions != null) {
                builder.withNativeAdOptions(nativeAdOptions);
            } else {
                POBLog.debug(TAG, "No NativeAd options specified.");
            }
            // check for AdmanagerAdOptions
            if (adManagerOptions != null) {
                builder.withAdManagerAdViewOptions(adManagerOptions);
            } else {
                POBLog.debug(TAG, "No AdManagerAdView options specified.");
            }

            // The banner view is requested alongside any configured native formats whenever
            // sizes were given to the constructor.
            if (adSizes.length > 0) {
                builder.forAdManagerAdView(this, adSizes);
            } else {
                POBLog.debug(TAG, "No banner ad sizes specified.");
            }

            AdLoader adLoader = builder.withAdListener(new InternalAdListener()).build();
            AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();
            if (configListener != null) {
                // Runs before OpenWrap targeting is added, so keys with the same name set here may
                // be replaced by the bid targeting below.
                configListener.configure(requestBuilder, bid);
            }

            // Targeting is added only when a bid is supplied. A null or empty map leaves
            // targetingPresent false, so a loaded banner becomes an immediate ad server win.
            if (bid != null) {
                POBBidsProvider bidsProvider = eventListener.getBidsProvider();
                if (bidsProvider != null) {
                    Map<String, String> targetingInfo = bidsProvider.getTargetingInfo();
                    if (targetingInfo != null && !targetingInfo.isEmpty()) {
                        targetingPresent = true;
                        // add targeting info
                        for (Map.Entry<String, String> target : targetingInfo.entrySet()) {
                            requestBuilder.addCustomTargeting(target.getKey(), target.getValue());
                            POBLog.debug(TAG, "Targeting param [%s] = %s", target.getKey(), target.getValue());
                        }
                    }
                }
            }

            // Must be cleared before loading; otherwise a win decided for the previous request
            // would suppress both the app event and the timeout result for this one.
            resultDecided = false; // reset before requesting ad
            AdManagerAdRequest request = requestBuilder.build();
            POBLog.debug(TAG, "Targeting sent in ad server request: " + request.getCustomTargeting());
            adLoader.loadAd((AdRequest) request);
        } else {
            POBLog.warn(TAG, "Can not call load, Event listener is not available.");
        }
    }

    /**
     * Initiates incoming app event listener execution and result is called from here or from
     * requestAd as per the result.
     *
     * @param partnerName Incoming app event.
     * @param appEvent    App Event value;
     */
    @Override
    public void onAppEvent(@NonNull String partnerName, @NonNull String appEvent) {
        POBLog.info(TAG, "On app event received");
        if (adManagerAdView != null) {
            POBLog.debug(TAG, "GAM Banner Ad size :" + adManagerAdView.getAdSize());
        }
        POBLog.debug(TAG, "GAM callback partner name: " + partnerName + "bid id: " + appEvent);
        // Only this partner name settles the auction. Other events are just forwarded to
        // appEventListener.
        if ("pubmaticdm".equals(partnerName)) {
            // The first of the app event or the timeout decides the result. A later app event is
            // logged and ignored.
            if (!resultDecided) {
                resultDecided = true;
                if (eventListener != null) {
                    // Stops the pending timeout so it cannot also report an ad server win.
                    cancelTimeout();
                    POBLog.info(TAG, "OpenWrap Partner Won.");
                    eventListener.onOpenWrapPartnerWin(appEvent);
                }
            } else {
                POBLog.debug(TAG, "App event is called unexpectedly");
            }
        }

        // call listener at last to treat OpenWrap processing first.
        if (appEventListener != null) {
            appEventListener.onAppEvent(partnerName, appEvent);
        }
    }

    /**
     * Notifies ad server view load error to the external owner.
     *
     * @param error ad load error object.
     */
    private void notifyFailed(@NonNull POBError error) {
        if (eventListener != null) {
            eventListener.onFailed(error);
        }
    }

    /**
     * Notifies the external owner that ad execution is complete.
     */
    private void notifyExecutionComplete() {
        if (eventListener != null) {
            eventListener.onAdExecutionComplete();
        }
    }

    /**
     * Notifies Google Ad Manager won and handed over the loaded ad server view to the publisher
     */
    private void notifyAdServerWin() {
        // Shared by the timeout and the no-targeting path. The guard makes sure a second caller
        // reports nothing.
        if (!resultDecided) {
            resultDecided = true;
            if (eventListener != null) {
                if (adManagerAdView != null) {
                    POBLog.info(TAG, "Ad Server Won.");
                    eventListener.onAdServerWin(adManagerAdView);
                } else {
                    // Reached when the timeout fires after the view was destroyed; it is reported
                    // as failure code 1009.
                    eventListener.onFailed(new POBError(1009, "Ad Server view is not available"));
                }
            }
        }
    }

    /**
     * Cancels the previous running timeout.
     */
    private void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.cancel();
        }
        // Cleared even when the handler is already null, so later calls see no running timeout.
        timeoutHandler = null;
    }

    /**
     * Starts timeout and waits for GAM app event.
     */
    private void startTimeout() {
        POBLog.info(TAG, "Waiting GAM onAppEvent notification.");
        // Cancels any earlier timer so only one timeout can report a result.
        cancelTimeout();
        timeoutHandler = new POBTimeoutHandler(new POBTimeoutHandler.POBTimeoutHandlerListener() {
            @Override
            public void onTimeout() {
                notifyAdServerWin();
            }
        });
        timeoutHandler.start(TIMEOUT_DURATION);
    }

    /**
     * <p>
     * Google Ad manager ad banner listener to get notification for AdManagerAdView loaded.
     *
     * @param adManagerAdView GAM's AdManagerAdView object of ad server request if that is successfully loaded.
     */
    @Override
    public void onAdManagerAdViewLoaded(@NonNull AdManagerAdView adManagerAdView) {
        POBLog.info(TAG, "onAdManagerAdViewLoaded");
        this.adManagerAdView = adManagerAdView;
        // When OpenWrap targeting was sent, the winner is not known yet. The handler waits up to
        // TIMEOUT_DURATION for the partner app event and otherwise treats the ad server as the
        // winner.
        if (targetingPresent) {
            startTimeout();
            adManagerAdView.setAppEventListener(this);
        } else {
            notifyAdServerWin();
        }
    }

    @Override
    public void onCustomFormatAdLoaded(@NonNull NativeCustomFormatAd ad) {
        this.customFormatAd = ad;
        // A native or custom format ad finishing means the banner auction path is not used. The
        // owner is told execution is complete before the publisher listener receives the ad.
        notifyExecutionComplete();
        if (customFormatAdListener != null) {
            customFormatAdListener.onAdReceived(ad);
        }
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd ad) {
        this.nativeAd = ad;
        notifyExecutionComplete();
        if (nativeAdListener != null) {
            nativeAdListener.onAdReceived(ad);
        }
    }

    /**
     * Internal listener.
     */
    public class InternalAdListener extends AdListener {

        @Override
        public void onAdClicked() {
            // Native ad, then custom format ad, then banner view: the first loaded ad with a
            // listener receives the click.
            if (nativeAd != null && nativeAdListener != null) {
                nativeAdListener.onAdClicked(nativeAd);
            } else if (customFormatAd != null && customFormatAdListener != null) {
                customFormatAdListener.onAdClicked(customFormatAd);
            } else if (adManagerAdView != null && eventListener != null) {
                eventListener.onAdClick();
            }
        }

        @Override
        public void onAdClosed() {
            if (nativeAd != null && nativeAdListener != null) {
                nativeAdListener.onAdClosed(nativeAd);
            } else if (customFormatAd != null && customFormatAdListener != null) {
                customFormatAdListener.onAdClosed(customFormatAd);
            } else if (adManagerAdView != null && eventListener != null) {
                eventListener.onAdClosed();
            }
        }

        /**
         * Method called when ad fails to load.
         *
         * @param adError contains the error code and message from Ad Error object.
         */
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            POBLog.info(TAG, "Ad failed to load");
            notifyFailed(GAMUtils.convertToPOBError(adError));
        }

        @Override
        public void onAdImpression() {
            POBLog.info(TAG, "GAM ad recorded the impression");
            if (nativeAd != null && nativeAdListener != null) {
                nativeAdListener.onAdImpression(nativeAd);
            } else if (customFormatAd != null && customFormatAdListener != null) {
                customFormatAdListener.onAdImpression(customFormatAd);
            } else if (eventListener != null) {
                eventListener.onAdServerImpressionRecorded();
            }
        }

        @Override
        public void onAdOpened() {
            if (nativeAd != null && nativeAdListener != null) {
                nativeAdListener.onAdOpened(nativeAd);
            } else if (customFormatAd != null && customFormatAdListener != null) {
                customFormatAdListener.onAdOpened(customFormatAd);
            } else if (adManagerAdView != null && eventListener != null) {
                eventListener.onAdOpened();
            }
        }
    }
}
