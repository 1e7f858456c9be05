/*
 * Message of type GIFT that adds the gift name, quantity, cost, an anonymous flag and a recipient
 * to the common Message fields. The type is fixed in the super call, so callers cannot make a
 * GiftMessage of another type.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

public class GiftMessage
	extends Message
{
	private final int quantity;

	private final long cost;

	private final boolean anonymous;

	@NonNull
	private final String recipient;

	@NonNull
	private final String giftName;

	/**
	 * Gift-specific values come between timestamp and the shared sender, body, flags, style and
	 * color arguments, which are passed on to Message unchanged.
	 */
	public GiftMessage(
		final long id,
		final long timestamp,
		@NonNull final String giftName,
		final int quantity,
		final long cost,
		final boolean anonymous,
		@NonNull final String sender,
		@NonNull final String recipient,
		@NonNull final String body,
		final int flags,
		final int style,
		final int color)
	{
		super(id, timestamp, MessageType.GIFT, sender, body, flags, style, color);
		this.giftName = giftName;
		this.quantity = quantity;
		this.cost = cost;
		this.anonymous = anonymous;
		this.recipient = recipient;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public long getCost()
	{
		return cost;
	}

	public boolean isAnonymous()
	{
		return anonymous;
	}

	@NonNull
	public String getRecipient()
	{
		return recipient;
	}

	@NonNull
	public String getGiftName()
	{
		return giftName;
	}
}
