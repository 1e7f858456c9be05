/*
 * Shared function that maps each group to the result of its copy() call; UserListStore applies it
 * to build the list it publishes to subscribers.
 */
package com.fenrera.solmeria.service.roster;

import com.fenrera.solmeria.common.struct.ContactGroup;

import java8.util.function.Function;

final class ToNameFunction implements Function<ContactGroup, ContactGroup> {
    private static final ToNameFunction INSTANCE = new ToNameFunction();

    private ToNameFunction() {}

    public static Function<ContactGroup, ContactGroup> getInstance() {
        return INSTANCE;
    }

    @Override
    public ContactGroup apply(ContactGroup user) {
        return user.copy();
    }
}
