/*
 * Singleton raw Comparator that casts both arguments to RoomUser and delegates to
 * UserComparators.compareWatchers, backing SortOrder.WATCHERS in the adapter.
 */
package com.fenrera.solmeria.app.room.userlist;

import java.util.Comparator;

final class WatchersComparator implements Comparator {

    private static final WatchersComparator INSTANCE = new WatchersComparator();

    private WatchersComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return UserListAdapter.UserComparators.compareWatchers((RoomUser) lhs, (RoomUser) rhs);
    }
}
