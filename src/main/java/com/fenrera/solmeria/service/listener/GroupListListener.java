/*
 * Store result callback that casts the result to a List and stores it in the cache through
 * setStickers; a non-List result makes the cast throw.
 */
package com.fenrera.solmeria.service.listener;

import com.fenrera.solmeria.service.store.StoreApi;

import java.util.List;

final class GroupListListener implements StoreApi.ResultCallback
{
	private final StoreCache cache;


	private GroupListListener(StoreCache cache)
	{
		this.cache = cache;
	}


	public static StoreApi.ResultCallback create(StoreCache cache)
	{
		return new GroupListListener(cache);
	}


	@Override
	public void onResult(Object result)
	{
		cache.setStickers((List) result);
	}
}
