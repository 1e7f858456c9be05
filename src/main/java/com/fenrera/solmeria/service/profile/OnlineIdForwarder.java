/*
 * Store callback bound to one UserProfile: each result is cast to Long and passed to
 * updateThrottle, so any non-Long result throws ClassCastException inside onResult.
 */
package com.fenrera.solmeria.service.profile;

import com.fenrera.solmeria.service.store.StoreApi;

final class OnlineIdForwarder
	implements StoreApi.ResultCallback
{

	private final UserProfile owner;

	private OnlineIdForwarder(UserProfile userprofile)
	{
		super();
		owner = userprofile;
	}

	public static StoreApi.ResultCallback create(UserProfile userprofile)
	{
		return new OnlineIdForwarder(userprofile);
	}

	private static StoreApi.ResultCallback createInternal(UserProfile userprofile)
	{
		return new OnlineIdForwarder(userprofile);
	}

	@Override
	public void onResult(Object obj)
	{
		owner.updateThrottle((Long)obj);
	}
}
