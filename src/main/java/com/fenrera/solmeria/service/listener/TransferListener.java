package com.fenrera.solmeria.service.listener;

import d.d_2;
import d.j_2;

/**
 * Holds the sticker purchase arguments until the d_2 call answers, then hands them to
 * payForSticker.
 */
final class TransferListener implements d_2.a_2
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


	public static d_2.a_2 create(StoreCache cache, long stickerSetId, int quantity, String currency, boolean trial)
	{
		return new TransferListener(cache, stickerSetId, quantity, currency, trial);
	}


	@Override
	public void a(Object result)
	{
		// The result must be a j_2, or the cast throws.
		cache.doBuyStickerSet(stickerSetId, quantity, currency, trial, (j_2) result);
	}
}
