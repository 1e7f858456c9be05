/*
 * Store result callback that casts the result to a List and stores it in the cache through
 * setGiftItems; a non-List result makes the cast throw.
 */
package com.fenrera.solmeria.service.listener;

import com.fenrera.solmeria.service.store.StoreApi;

import java.util.List;

final class UserListListener implements StoreApi.ResultCallback
{
	private final StoreCache cache;


	private UserListListener(StoreCache cache)
	{
		this.cache = cache;
	}


	public static StoreApi.ResultCallback create(StoreCache cache)
	{
		return new UserListListener(cache);
	}


	@Override
	public void onResult(Object result)
	{
		cache.setGiftItems((List) result);
	}
}
