/*
 * Wraps an MMAdView listener so returned, cached and failed ads pass through the shared lifecycle
 * adaptor, while click, overlay and caching-in-progress events go straight to the listener. The
 * mCachedView field carries state from a caching callback to the next success, deciding which
 * listener method reports it.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;
import com.millennialmedia.android.MMAdView;

final class MillennialLifecycleAdaptor extends AbstractLifecycleAdaptor<MMAdView> implements
		MMAdView.MMAdListener {
	private final MMAdView.MMAdListener mListener;
	/**
	 * Set by a successful MMAdCachingCompleted; cleared by a failed one or when the next success
	 * is reported.
	 */
	private MMAdView mCachedView;

	MillennialLifecycleAdaptor(MMAdView.MMAdListener listener, String tag) {
		super(tag + " MillenialLifecycleAdaptor");
		mListener = listener;
	}

	@Override
	protected void invokeFailImpl(MMAdView object, Object... params) {
		mListener.MMAdFailed(object);
	}

	@Override
	protected void invokeSuccessImpl(MMAdView object, Object... params) {
		// A stored cached view takes priority: it is reported through MMAdCachingCompleted(view,
		// true) with the stored view rather than the argument, and cleared first so it is reported
		// only once.
		if (mCachedView == null) {
			mListener.MMAdReturned(object);
		} else {
			final MMAdView view = mCachedView;
			mCachedView = null;
			mListener.MMAdCachingCompleted(view, true);
		}
	}

	@Override
	public void MMAdClickedToOverlay(MMAdView view) {
		mListener.MMAdClickedToOverlay(view);
	}

	@Override
	public void MMAdFailed(MMAdView view) {
		fail(view);
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView view) {
		mListener.MMAdOverlayLaunched(view);
	}

	@Override
	public void MMAdReturned(MMAdView view) {
		success(view);
	}

	@Override
	public void MMAdRequestIsCaching(MMAdView view) {
		mListener.MMAdRequestIsCaching(view);
	}

	@Override
	public void MMAdCachingCompleted(MMAdView view, boolean cached) {
		mCachedView = cached ? view : null;
		// A failed cache goes through fail, so the listener hears MMAdFailed, not
		// MMAdCachingCompleted with false.
		if (cached) {
			success(view, cached);
		} else {
			mCachedView = null;
			fail(view, cached);
		}
	}

}
