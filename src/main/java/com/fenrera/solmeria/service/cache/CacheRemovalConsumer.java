/*
 * Used by RoomCache.setEntries to take each arriving room profile out of the off-room cache by
 * calling uncacheEntry.
 */
package com.fenrera.solmeria.service.cache;

import java8.util.function.Consumer;

final class CacheRemovalConsumer implements Consumer {
	private final RoomCache cache;

	private CacheRemovalConsumer(RoomCache cache) {
		this.cache = cache;
	}

	public static Consumer of(RoomCache cache) {
		return new CacheRemovalConsumer(cache);
	}

	@Override
	public void accept(Object value) {
		cache.uncacheEntry((UserProfile) value);
	}
}
