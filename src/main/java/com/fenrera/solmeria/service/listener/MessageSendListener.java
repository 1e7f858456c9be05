package com.fenrera.solmeria.service.listener;

import d.d_2;
import d.j_2;

/**
 * Holds the gift arguments until the d_2 call answers, then hands them to the cache along with the
 * result.
 */
final class MessageSendListener implements d_2.a_2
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


	public static d_2.a_2 create(StoreCache cache, long giftId, boolean anonymous, String message, String recipient, boolean notify)
	{
		return new MessageSendListener(cache, giftId, anonymous, message, recipient, notify);
	}


	@Override
	public void a(Object result)
	{
		// The result must be a j_2, or the cast throws.
		cache.doGiveGift(giftId, anonymous, message, recipient, notify, (j_2) result);
	}
}
