/*
 * Receives each contact list from ContactListPresenter's observeContacts subscription and passes
 * it to publishContacts. Because this is a raw Action1, the value arrives as Object and is cast
 * unchecked to List of UserProfile.
 */
package com.fenrera.solmeria.app.contacts;

import com.fenrera.solmeria.service.cache.UserProfile;

import java.util.List;

import rx.functions.Action1;

/**
 * Receive notification on the contact list changes.
 */
final class ContactListCallback2 implements Action1 {

    private final ContactListPresenter presenter;

    private ContactListCallback2(final ContactListPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final ContactListPresenter presenter) {
        return new ContactListCallback2(presenter);
    }

    @Override
    public void call(Object value) {
        this.presenter.publishContacts((List<UserProfile>) value);
    }
}
