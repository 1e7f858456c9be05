/*
 * Store callback bound to one UserProfile: each result is cast to Long and passed to
 * setThrottleExpiry, so any non-Long result throws ClassCastException inside onResult.
 */
package com.fenrera.solmeria.service.profile;

import com.fenrera.solmeria.service.store.StoreApi;

final class OfflineIdForwarder
	implements StoreApi.ResultCallback
{

	private final UserProfile owner;

	private OfflineIdForwarder(UserProfile userprofile)
	{
		super();
		owner = userprofile;
	}

	public static StoreApi.ResultCallback create(UserProfile userprofile)
	{
		return new OfflineIdForwarder(userprofile);
	}

	private static StoreApi.ResultCallback createInternal(UserProfile userprofile)
	{
		return new OfflineIdForwarder(userprofile);
	}

	@Override
	public void onResult(Object obj)
	{
		owner.setThrottleExpiry((Long)obj);
	}
}
