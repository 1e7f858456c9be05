/*
 * Hands each UserProfile from a room batch to RoomCache.notifyRequests, waking any pending request
 * for that name.
 */
package com.fenrera.solmeria.service.cache;

import java8.util.function.Consumer;

final class RequestNotifier implements Consumer {
	private final RoomCache cache;

	private RequestNotifier(RoomCache cache) {
		this.cache = cache;
	}

	public static Consumer of(RoomCache cache) {
		return new RequestNotifier(cache);
	}

	@Override
	public void accept(Object value) {
		cache.notifyRequests((UserProfile) value);
	}
}
