/*
 * Passes each observed room-name key to RoomCache.notifyInRoom, which pushes that name's current
 * membership to its subject.
 */
package com.fenrera.solmeria.service.cache;

import java8.util.function.Consumer;

final class RoomObserverNotifier implements Consumer {
	private final RoomCache cache;

	private RoomObserverNotifier(RoomCache cache) {
		this.cache = cache;
	}

	public static Consumer of(RoomCache cache) {
		return new RoomObserverNotifier(cache);
	}

	@Override
	public void accept(Object value) {
		cache.notifyInRoom((String) value);
	}
}
