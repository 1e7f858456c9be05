/*
 * Store result callback that casts the result to a Product and passes it to the cache's
 * updateGiftInCategories; a result of any other type makes the cast throw.
 */
package com.fenrera.solmeria.service.listener;

import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.service.store.StoreApi;

final class ConnectionInfoListener implements StoreApi.ResultCallback
{
	private final StoreCache cache;


	private ConnectionInfoListener(StoreCache cache)
	{
		this.cache = cache;
	}


	public static StoreApi.ResultCallback create(StoreCache cache)
	{
		return new ConnectionInfoListener(cache);
	}


	@Override
	public void onResult(Object result)
	{
		cache.updateGiftInCategories((Product) result);
	}
}
