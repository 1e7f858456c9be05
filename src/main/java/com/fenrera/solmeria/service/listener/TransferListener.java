package com.fenrera.solmeria.service.listener;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds the sticker purchase arguments until the Observable call answers, then hands them to
 * payForSticker.
 */
final class TransferListener implements Observable.OnSubscribe
{
	private final StoreCache cache;
	private final long stickerSetId;
	private final int quantity;
	private final String currency;
	private final boolean trial;


	/**
	 * The values are stored as given. Quantity and currency are not checked here.
	 */
	private TransferListener(StoreCache cache, long stickerSetId, int quantity, String currency, boolean trial)
	{
		this.cache = cache;
		this.stickerSetId = stickerSetId;
		this.quantity = quantity;
		this.currency = currency;
		this.trial = trial;
	}


	public static Observable.OnSubscribe create(StoreCache cache, long stickerSetId, int quantity, String currency, boolean trial)
	{
		return new TransferListener(cache, stickerSetId, quantity, currency, trial);
	}


	@Override
	public void call(Object result)
	{
		// The result must be a Subscriber, or the cast throws.
		cache.doBuyStickerSet(stickerSetId, quantity, currency, trial, (Subscriber) result);
	}
}
