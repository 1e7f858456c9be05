/*
 * Immutable description of one shop entry: identity, name, timing, price, flags, quantity, sort
 * position and a list of related ids. Everything is set once in the constructor. The only derived
 * values are hasDescription, isExpired and getStatus.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

public class ShopItem
{
	public final static int STATUS_ACTIVE = 0;
	public final static int STATUS_EXPIRED = 2;

	private final long id;
	@NonNull
	private final String name;
	private final long startTime;
	private final boolean free;
	private final long price;
	private final long duration;
	@NonNull
	private final List<Long> ids;
	private final boolean featured;
	@NonNull
	private final String description;
	private final boolean onSale;
	private final int quantity;
	private final int sortOrder;
	private final boolean trial;
	private final boolean giftable;

	/**
	 * The parameters run trial, quantity, sortOrder, giftable, which differs from the field order,
	 * so callers must match this sequence. ids keeps the caller's list reference, so changing that
	 * list later changes what getIds returns.
	 */
	public ShopItem(final long id,
	                @NonNull final String name,
	                final long startTime,
	                final boolean free,
	                final long price,
	                final long duration,
	                @NonNull final List<Long> ids,
	                final boolean featured,
	                @NonNull final String description,
	                final boolean onSale,
	                final boolean trial,
	                final int quantity,
	                final int sortOrder,
					final boolean giftable) {
		this.id = id;
		this.name = name;
		this.startTime = startTime;
		this.free = free;
		this.price = price;
		this.duration = duration;
		this.ids = ids;
		this.featured = featured;
		this.description = description;
		this.onSale = onSale;
		this.quantity = quantity;
		this.sortOrder = sortOrder;
		this.trial = trial;
		this.giftable = giftable;
	}

	public boolean isFree() {
		return free;
	}

	public boolean isFeatured() {
		return featured;
	}

	@NonNull
	public String getDescription() {
		return description;
	}

	public boolean hasDescription() {
		// True for a non-empty description; an empty string gives false.
		return !TextUtils.isEmpty(description);
	}

	public long getId() {
		return id;
	}

	@NonNull
	public String getName() {
		return name;
	}

	public long getPrice() {
		return price;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return duration;
	}

	@NonNull
	public List<Long> getIds() {
		return ids;
	}

	public boolean isExpired() {
		// A duration of zero or below counts as expired: 0 or -5 gives true, while 3600 gives
		// false.
		return duration <= 0;
	}

	public int getStatus() {
		// Returns only STATUS_EXPIRED (2) or STATUS_ACTIVE (0), decided solely by duration.
		return isExpired() ? STATUS_EXPIRED : STATUS_ACTIVE;
	}

	public boolean isOnSale() {
		return onSale;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public boolean isTrial() {
		return trial;
	}

	public boolean isGiftable() {
		return giftable;
	}
}
