/*
 * Passes each observed friend-name key to RoomCache.notifyFriend, which pushes that name's current
 * friend state to its subject.
 */
package com.fenrera.solmeria.service.cache;

import java8.util.function.Consumer;

final class FriendObserverNotifier implements Consumer {
	private final RoomCache cache;

	private FriendObserverNotifier(RoomCache cache) {
		this.cache = cache;
	}

	public static Consumer of(RoomCache cache) {
		return new FriendObserverNotifier(cache);
	}

	@Override
	public void accept(Object value) {
		cache.notifyFriend((String) value);
	}
}
