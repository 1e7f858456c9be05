/*
 * Receives the lookup result from AddContactPresenter.searchUser's subscription as a raw Object
 * and casts it to UserProfile. A null value passes the cast, and onUserLookupResult reports it as
 * user not found.
 */
package com.fenrera.solmeria.app.contacts;

import com.fenrera.solmeria.service.cache.UserProfile;

import rx.functions.Action1;

/**
 * Callback for the user lookup.
 */
final class UserLookupCallback implements Action1 {

    private final AddContactPresenter presenter;

    private UserLookupCallback(final AddContactPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final AddContactPresenter presenter) {
        return new UserLookupCallback(presenter);
    }

    @Override
    public void call(final Object value) {
        this.presenter.onUserLookupResult((UserProfile) value);
    }
}
