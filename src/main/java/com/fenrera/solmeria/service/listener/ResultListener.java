package com.fenrera.solmeria.service.listener;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds a gift id until the Observable call answers, then unlocks that gift in the cache.
 */
final class ResultListener implements Observable.OnSubscribe
{
	private final StoreCache cache;
	private final long giftId;


	private ResultListener(StoreCache cache, long giftId)
	{
		this.cache = cache;
		this.giftId = giftId;
	}


	public static Observable.OnSubscribe create(StoreCache cache, long giftId)
	{
		return new ResultListener(cache, giftId);
	}


	@Override
	public void call(Object result)
	{
		// The result must be a Subscriber, or the cast throws.
		cache.emitGiftItem(giftId, (Subscriber) result);
	}
}
