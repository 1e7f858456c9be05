/*
 * Shared stateless mapper that turns each UserProfile into its copy(), so RoomCache.snapshot hands
 * out those rather than the listed objects.
 */
package com.fenrera.solmeria.service.cache;

import java8.util.function.Function;

final class EntryKeyFunction implements Function {
	private static final EntryKeyFunction INSTANCE = new EntryKeyFunction();

	private EntryKeyFunction() {}

	public static Function instance() {
		return INSTANCE;
	}

	@Override
	public Object apply(Object value) {
		return ((UserProfile) value).copy();
	}
}
