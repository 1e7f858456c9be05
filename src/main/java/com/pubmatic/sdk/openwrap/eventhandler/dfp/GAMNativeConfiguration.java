package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

/**
 * Configuration surface for loading GAM native and custom format ads, with renderer callbacks that
 * turn each loaded ad into a view.
 */
public interface GAMNativeConfiguration {

    /**
     * Interface definition of a listener to be invoked for events related to {@code NativeAdView}
     */
    interface NativeAdRendererListener {

        /**
         * Prepare the {@link NativeAdView} with loaded Ad template or inflate it from template view.
         *
         * @return {@link NativeAdView} rendered using SDK helping APIs to render.
         */
        @Nullable
        NativeAdView prepareAdViewForRendering(@NonNull NativeAd nativeAd);

    }

    /**
     * Interface definition of a listener to be invoked for events related to {@code NativeCustomFormatAdView}.
     */
    interface NativeCustomFormatAdRendererListener {
        /**
         * Prepare the {@link NativeCustomFormatAd} with loaded Ad template or inflate it from template view.
         *
         * @return {@link View} designed by external owner.
         */
        @Nullable
        View prepareAdViewForRendering(@NonNull NativeCustomFormatAd nativeCustomFormatAd);

    }

    /**
     * {@code NativeAdOptions} to be used during Native Ad loading
     *
     * @param nativeAdOptions NativeAdOptions object.
     */
    void setNativeAdOptions(@Nullable NativeAdOptions nativeAdOptions);

    /**
     * Listener for the GAM Native Ad type along with event listener to perform operation on NativeAdView.
     *
     * @param renderListener Listener to be notified for Native Ad
     */
    void setNativeAdRendererListener(@Nullable NativeAdRendererListener renderListener);

    /**
     * Listener for the GAM Native Ad type along with event listener to perform operation on NativeCustomFormatAdView.
     *
     * @param renderListener Listener to be notified for Native Custom Format Ad
     */
    void setNativeCustomFormatAdRendererListener(@Nullable NativeCustomFormatAdRendererListener renderListener);

    /**
     * Adds Custom Format AdUnitId and CustomClickListener.
     *
     * @param customFormatAdUnitId Custom Format AdUnitId
     * @param clickListener  CustomClickListener
     */
    void addNativeCustomFormatAd(@NonNull String customFormatAdUnitId, @Nullable NativeCustomFormatAd.OnCustomClickListener clickListener);

    /**
     * Sets the listener used to configure the GAM ad request.
     *
     * @param listener {@link GAMConfigListener}
     */
    void setConfigListener(@Nullable GAMConfigListener listener);

    /**
     * Enum to identity the different Ad types.
     */
    enum GAMAdTypes {
        /**
         * Identifies a standard NativeAd, handled by NativeAdRendererListener.
         */
        NativeAd,
        /**
         * Identifies a custom format ad, handled by NativeCustomFormatAdRendererListener.
         */
        NativeCustomFormatAd
    }
}
