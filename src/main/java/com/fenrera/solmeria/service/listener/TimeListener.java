/*
 * Store result callback that keeps an item id from creation and, once the result arrives, passes
 * that id with the result cast to ShopItem to the cache's onStickerFetched.
 */
package com.fenrera.solmeria.service.listener;

import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.service.store.StoreApi;

final class TimeListener implements StoreApi.ResultCallback
{
	private final StoreCache cache;
	private final long itemId;


	private TimeListener(StoreCache cache, long itemId)
	{
		this.cache = cache;
		this.itemId = itemId;
	}


	public static StoreApi.ResultCallback create(StoreCache cache, long itemId)
	{
		return new TimeListener(cache, itemId);
	}


	@Override
	public void onResult(Object result)
	{
		cache.onStickerFetched(itemId, (ShopItem) result);
	}
}
