/*
 * Holds one name and tests a timed-out CacheEntry against it through RoomCache.matchesKey, so
 * isTimedOut can find that name's entry.
 */
package com.fenrera.solmeria.service.cache;

import com.fenrera.solmeria.service.storage.CacheEntry;

import java8.util.function.Predicate;

final class KeyMatchPredicate implements Predicate {
	private final String key;

	private KeyMatchPredicate(String key) {
		this.key = key;
	}

	public static Predicate of(String key) {
		return new KeyMatchPredicate(key);
	}

	@Override
	public boolean test(Object value) {
		return RoomCache.matchesKey(key, (CacheEntry<String>) value);
	}
}
