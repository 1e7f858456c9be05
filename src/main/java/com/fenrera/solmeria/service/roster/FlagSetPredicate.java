/*
 * Shared stateless predicate that accepts a ContactGroup when isFavorites() is true; UserListStore
 * uses it to decide whether a favorites group must be added.
 */
package com.fenrera.solmeria.service.roster;

import com.fenrera.solmeria.common.struct.ContactGroup;

import java8.util.function.Predicate;

final class FlagSetPredicate implements Predicate<ContactGroup> {
    private static final FlagSetPredicate INSTANCE = new FlagSetPredicate();

    private FlagSetPredicate() {}

    public static Predicate<ContactGroup> getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(ContactGroup user) {
        return user.isFavorites();
    }
}
