/*
 * Wraps a Greystripe ad listener so fetch outcomes pass through the shared lifecycle adaptor while
 * other ad events go straight through. Fetched and failed ads are handed to the inherited success
 * and fail methods, and the invokeSuccessImpl and invokeFailImpl overrides forward them to the
 * wrapped listener's onFetchedAd and onFailedToFetchAd. Click, dismissal, collapse and expansion
 * events skip that path and reach the listener unchanged.
 */
package com.rentavik.lib.component.networkcomponent.greystripe;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdListener;

final class GreystripeLifecycleAdaptor extends AbstractLifecycleAdaptor<GSAd>  implements GSAdListener {
    private final GSAdListener mListener;

    GreystripeLifecycleAdaptor(GSAdListener listener, String name) {
	super(name + " GreystripeLifecycleAdaptor");
	mListener = listener;
    }

    @Override
    public void onAdClickthrough(GSAd gsAdView) {
	mListener.onAdClickthrough(gsAdView);
    }

    @Override
    public void onAdDismissal(GSAd gsAdView) {
	mListener.onAdDismissal(gsAdView);
    }

    @Override
    public void onFailedToFetchAd(GSAd gsAdView, GSAdErrorCode errorCode) {
	// The error code travels as the first extra argument, which invokeFailImpl reads back.
	fail(gsAdView, errorCode);
    }

    @Override
    public void onFetchedAd(GSAd gsAdView) {
	success(gsAdView);
    }

    @Override
    protected void invokeSuccessImpl(GSAd object, Object... params) {
	mListener.onFetchedAd(object);
    }

    @Override
    protected void invokeFailImpl(GSAd object, Object... params) {
	final GSAdErrorCode errorCode;
	// With no extra argument, for example fail(ad) alone, the listener is told TIMEOUT instead.
	if (params != null && params.length >= 1) {
	    errorCode = (GSAdErrorCode)params[0];
	} else {
	    errorCode = GSAdErrorCode.TIMEOUT;
	}
	mListener.onFailedToFetchAd(object, errorCode);
    }

	@Override
	public void onAdCollapse(GSAd gsAdView) {
		mListener.onAdCollapse(gsAdView);
	}

	@Override
	public void onAdExpansion(GSAd gsAdView) {
		mListener.onAdExpansion(gsAdView);
	}
}
