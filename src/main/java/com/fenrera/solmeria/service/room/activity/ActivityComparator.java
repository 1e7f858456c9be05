/*
 * Adapts ActivityFeed.compareEntries to the raw Comparator interface through one shared, stateless
 * instance; ActivityFeed.setEntries uses it to sort ContactEntry lists.
 */
package com.fenrera.solmeria.service.room.activity;

import java.util.Comparator;

final class ActivityComparator implements Comparator {

	private static final ActivityComparator INSTANCE = new ActivityComparator();

	private ActivityComparator() {
	}

	public static Comparator getInstance() {
		return INSTANCE;
	}

	@Override
	public int compare(final Object first, final Object second) {
		return ActivityFeed.compareEntries((ContactEntry) first, (ContactEntry) second);
	}

}
