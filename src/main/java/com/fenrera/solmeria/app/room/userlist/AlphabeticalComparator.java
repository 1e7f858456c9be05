/*
 * Singleton raw Comparator that casts both arguments to RoomUser and delegates to
 * UserComparators.compareAlphabetical, so it backs the adapter's default alphabetical order.
 */
package com.fenrera.solmeria.app.room.userlist;

import java.util.Comparator;

final class AlphabeticalComparator implements Comparator {

    private static final AlphabeticalComparator INSTANCE = new AlphabeticalComparator();

    private AlphabeticalComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return UserListAdapter.UserComparators.compareAlphabetical((RoomUser) lhs, (RoomUser) rhs);
    }
}
