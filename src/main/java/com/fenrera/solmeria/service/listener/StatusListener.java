/*
 * Store result callback that casts the result to a ShopItem and passes it to the cache's
 * updateSticker; a result of any other type makes the cast throw.
 */
package com.fenrera.solmeria.service.listener;

import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.service.store.StoreApi;

final class StatusListener implements StoreApi.ResultCallback
{
	private final StoreCache cache;


	private StatusListener(StoreCache cache)
	{
		this.cache = cache;
	}


	public static StoreApi.ResultCallback create(StoreCache cache)
	{
		return new StatusListener(cache);
	}


	@Override
	public void onResult(Object result)
	{
		cache.updateSticker((ShopItem) result);
	}
}
