package com.fenrera.solmeria.service.listener;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds the gift arguments until the Observable call answers, then hands them to the cache along with the
 * result.
 */
final class MessageSendListener implements Observable.OnSubscribe
{
	private final StoreCache cache;
	private final long giftId;
	private final boolean anonymous;
	private final String message;
	private final String recipient;
	private final boolean notify;


	/**
	 * All arguments are stored as given. Nothing is checked here, so null strings reach giveGift
	 * unchanged.
	 */
	private MessageSendListener(StoreCache cache, long giftId, boolean anonymous, String message, String recipient, boolean notify)
	{
		this.cache = cache;
		this.giftId = giftId;
		this.anonymous = anonymous;
		this.message = message;
		this.recipient = recipient;
		this.notify = notify;
	}


	public static Observable.OnSubscribe create(StoreCache cache, long giftId, boolean anonymous, String message, String recipient, boolean notify)
	{
		return new MessageSendListener(cache, giftId, anonymous, message, recipient, notify);
	}


	@Override
	public void call(Object result)
	{
		// The result must be a Subscriber, or the cast throws.
		cache.doGiveGift(giftId, anonymous, message, recipient, notify, (Subscriber) result);
	}
}
