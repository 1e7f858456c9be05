/*
 * Holds an int and accepts groups whose getType equals it, through UserListStore.matchesType;
 * findNameById uses it to look up the first matching group's name.
 */
package com.fenrera.solmeria.service.roster;

import com.fenrera.solmeria.common.struct.ContactGroup;

import java8.util.function.Predicate;

final class UserIdPredicate implements Predicate<ContactGroup> {
    private final int userId;

    private UserIdPredicate(int userId) {
        this.userId = userId;
    }

    public static Predicate<ContactGroup> forId(int id) {
        return new UserIdPredicate(id);
    }

    @Override
    public boolean test(ContactGroup user) {
        return UserListStore.matchesType(userId, user);
    }
}
