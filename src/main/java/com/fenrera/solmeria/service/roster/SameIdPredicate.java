/*
 * Captures one group and accepts any other group whose getType equals it, through
 * UserListStore.isSameType; replaceUsers uses it to find the existing entry to merge into.
 */
package com.fenrera.solmeria.service.roster;

import com.fenrera.solmeria.common.struct.ContactGroup;

import java8.util.function.Predicate;

final class SameIdPredicate implements Predicate<ContactGroup> {
    private final ContactGroup user;

    private SameIdPredicate(ContactGroup user) {
        this.user = user;
    }

    public static Predicate<ContactGroup> forUser(ContactGroup user) {
        return new SameIdPredicate(user);
    }

    @Override
    public boolean test(ContactGroup user) {
        return UserListStore.isSameType(this.user, user);
    }
}
