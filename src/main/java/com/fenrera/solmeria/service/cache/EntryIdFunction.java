/*
 * Shared stateless function that maps a UserProfile to its id, cast to int, for
 * RoomCache.getEntryIds.
 */
package com.fenrera.solmeria.service.cache;

import java8.util.function.ToIntFunction;

final class EntryIdFunction implements ToIntFunction {
	private static final EntryIdFunction INSTANCE = new EntryIdFunction();

	private EntryIdFunction() {}

	public static ToIntFunction instance() {
		return INSTANCE;
	}

	@Override
	public int applyAsInt(Object object) {
		return (int) ((UserProfile) object).getId();
	}
}
