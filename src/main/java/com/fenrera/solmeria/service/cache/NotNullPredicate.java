/*
 * Shared stateless predicate that passes only non-null values; RoomCache.isTimedOut applies it
 * before matching keys.
 */
package com.fenrera.solmeria.service.cache;

import java8.util.function.Predicate;

final class NotNullPredicate implements Predicate {
	private static final NotNullPredicate INSTANCE = new NotNullPredicate();

	private NotNullPredicate() {}

	public static Predicate instance() {
		return INSTANCE;
	}

	@Override
	public boolean test(Object value) {
		return (value != null);
	}
}
