/*
 * Passes each observed blocked-name key to RoomCache.notifyBlocked, which pushes that name's
 * current blocked state to its subject.
 */
package com.fenrera.solmeria.service.cache;

import java8.util.function.Consumer;

final class BlockedObserverNotifier implements Consumer {
	private final RoomCache cache;

	private BlockedObserverNotifier(RoomCache cache) {
		this.cache = cache;
	}

	public static Consumer of(RoomCache cache) {
		return new BlockedObserverNotifier(cache);
	}

	@Override
	public void accept(Object value) {
		cache.notifyBlocked((String) value);
	}
}
