package com.fenrera.solmeria.app.contacts;

import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.utils.CollectionUtils;

/**
 * Turns each user profile into a contact item through the mapper that created it.
 */
final class ContactListAdapterFunction implements CollectionUtils.Transformer<UserProfile, Contact> {

    private final ContactMapper2 mapper;

    private ContactListAdapterFunction(final ContactMapper2 mapper) {
        this.mapper = mapper;
    }

    public static CollectionUtils.Transformer<UserProfile, Contact> create(final ContactMapper2 mapper) {
        return new ContactListAdapterFunction(mapper);
    }

    @Override
    public Contact transform(final UserProfile profile) {
        return this.mapper.toContact(profile);
    }
}
