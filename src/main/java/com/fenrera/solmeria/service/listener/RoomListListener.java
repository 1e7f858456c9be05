/*
 * Store result callback that casts the result to a List and stores it in the cache through
 * setStickerPacks; a non-List result makes the cast throw.
 */
package com.fenrera.solmeria.service.listener;

import com.fenrera.solmeria.service.store.StoreApi;

import java.util.List;

final class RoomListListener implements StoreApi.ResultCallback
{
	private final StoreCache cache;


	private RoomListListener(StoreCache cache)
	{
		this.cache = cache;
	}


	public static StoreApi.ResultCallback create(StoreCache cache)
	{
		return new RoomListListener(cache);
	}


	@Override
	public void onResult(Object result)
	{
		cache.setStickerPacks((List) result);
	}
}
