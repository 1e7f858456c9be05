/*
 * Shared stateless predicate that keeps only profiles whose type is UserType.ROOM, so getEntryIds
 * skips other kinds of entries.
 */
package com.fenrera.solmeria.service.cache;

import java8.util.function.Predicate;

final class RoomEntryPredicate implements Predicate {
	private static final RoomEntryPredicate INSTANCE = new RoomEntryPredicate();

	private RoomEntryPredicate() {}

	public static Predicate instance() {
		return INSTANCE;
	}

	@Override
	public boolean test(Object object) {
		return ((UserProfile) object).getType() == UserProfile.UserType.ROOM;
	}
}
