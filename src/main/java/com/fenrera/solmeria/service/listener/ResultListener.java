package com.fenrera.solmeria.service.listener;

import d.d_2;
import d.j_2;

/**
 * Holds a gift id until the d_2 call answers, then unlocks that gift in the cache.
 */
final class ResultListener implements d_2.a_2
{
	private final StoreCache cache;
	private final long giftId;


	private ResultListener(StoreCache cache, long giftId)
	{
		this.cache = cache;
		this.giftId = giftId;
	}


	public static d_2.a_2 create(StoreCache cache, long giftId)
	{
		return new ResultListener(cache, giftId);
	}


	@Override
	public void a(Object result)
	{
		// The result must be a j_2, or the cast throws.
		cache.emitGiftItem(giftId, (j_2) result);
	}
}
