package com.rentavik.lib.component.networkcomponent.greystripe;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.ai;
import com.greystripe.sdk.ak;

/**
 * Wraps a Greystripe listener so fetch results go through the base class's success and fail path,
 * while all other callbacks are forwarded directly.
 */
final class GreystripeLifecycleAdaptor extends AbstractLifecycleAdaptor<ai>  implements ak {
    private final ak mListener;

    GreystripeLifecycleAdaptor(ak listener, String name) {
	super(name + " GreystripeLifecycleAdaptor");
	mListener = listener;
    }

    @Override
    public void onAdClickthrough(ai gsAdView) {
	mListener.onAdClickthrough(gsAdView);
    }

    @Override
    public void onAdDismissal(ai gsAdView) {
	mListener.onAdDismissal(gsAdView);
    }

    @Override
    public void onFailedToFetchAd(ai gsAdView, GSAdErrorCode errorCode) {
	// Passes the error code as the first param, where invokeFailImpl reads it back.
	fail(gsAdView, errorCode);
    }

    @Override
    public void onFetchedAd(ai gsAdView) {
	success(gsAdView);
    }

    @Override
    protected void invokeSuccessImpl(ai object, Object... params) {
	mListener.onFetchedAd(object);
    }

    @Override
    protected void invokeFailImpl(ai object, Object... params) {
	final GSAdErrorCode errorCode;
	// A fail call without params gets TIMEOUT as its error code, so the listener is always handed
	// a non-null reason from this branch.
	if (params != null && params.length >= 1) {
	    errorCode = (GSAdErrorCode)params[0];
	} else {
	    errorCode = GSAdErrorCode.TIMEOUT;
	}
	mListener.onFailedToFetchAd(object, errorCode);
    }

	@Override
	public void onAdCollapse(ai gsAdView) {
		mListener.onAdCollapse(gsAdView);
	}

	@Override
	public void onAdExpansion(ai gsAdView) {
		mListener.onAdExpansion(gsAdView);
	}
}
