/*
 * Singleton java8 Function used in the map step of ContactListPresenter.publishContacts. Each
 * element is cast to UserProfile and converted by toContactItem.
 */
package com.fenrera.solmeria.app.contacts;

import com.fenrera.solmeria.service.cache.UserProfile;

import java8.util.function.Function;

/**
 * User profile to contact item mapper.
 */
final class ContactMapper implements Function {

    private static final ContactMapper INSTANCE = new ContactMapper();

    private ContactMapper() { }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object o) {
        return ContactListPresenter.toContactItem((UserProfile) o);
    }
}
