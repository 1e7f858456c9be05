/*
 * Singleton raw Comparator that casts both arguments to RoomUser and delegates to
 * UserComparators.compareGender; the adapter uses it for SortOrder.GENDER.
 */
package com.fenrera.solmeria.app.room.userlist;

import java.util.Comparator;

final class GenderComparator implements Comparator {

    private static final GenderComparator INSTANCE = new GenderComparator();

    private GenderComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return UserListAdapter.UserComparators.compareGender((RoomUser) lhs, (RoomUser) rhs);
    }
}
