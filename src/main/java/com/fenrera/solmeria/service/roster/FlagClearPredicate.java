/*
 * Shared stateless predicate that accepts a ContactGroup when isBuddies() is true; UserListStore
 * uses it to find a group it may drop when that group has no contacts.
 */
package com.fenrera.solmeria.service.roster;

import com.fenrera.solmeria.common.struct.ContactGroup;

import java8.util.function.Predicate;

final class FlagClearPredicate implements Predicate<ContactGroup> {
    private static final FlagClearPredicate INSTANCE = new FlagClearPredicate();

    private FlagClearPredicate() {}

    public static Predicate<ContactGroup> getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(ContactGroup user) {
        return user.isBuddies();
    }
}
