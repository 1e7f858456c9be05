/*
 * Looks up a user by name for the add-contact flow and reports the outcome as a short message
 * through AddContactView. searchUser first clears earlier subscriptions, then subscribes to the
 * first value of the contact facade's observeContact stream. That value reaches onUserLookupResult
 * through UserLookupCallback, which shows at most one message.
 */
package com.fenrera.solmeria.app.contacts;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.service.cache.UserProfile;

import rx.Scheduler;
import rx.Subscription;

public class AddContactPresenter extends BasePresenter {

    private final AddContactView view;
    private final ContactFacade userService;
    private Subscription pendingLookup = null;

    public AddContactPresenter(@NonNull final AddContactView view,
                               @NonNull final ConnectionHub connectionHub,
                               @NonNull final Scheduler executor,
                               @NonNull final ContactFacade userService) {
        super(connectionHub, executor);

        this.view = view;
        this.userService = userService;
    }

    /**
     * Cancels pending requests.
     */
    @Override
    protected void clearSubscriptions() {
        super.clearSubscriptions();

        // The field is reset to null after unsubscribing, so repeated clears do nothing the second
        // time.
        if (this.pendingLookup != null) {
            this.pendingLookup.unsubscribe();
            this.pendingLookup = null;
        }
    }

    /**
     * Starts the search for the specified user.
     *
     * @param name Username to search for.
     */
    public void searchUser(@NonNull final String name) {
        clearSubscriptions();

        // take(1) ends the subscription after the first profile, so each search produces at most
        // one callback.
        subscribe(this.userService.observeContact(name).take(1), UserLookupCallback.create(this));
    }

    /* synthetic access */
    void onUserLookupResult(final UserProfile user) {
        // A null profile shows only err_no_user_with_nickname, an offline profile shows
        // msg_contact_is_offline, and an online profile shows nothing.
        boolean userFound = user != null;
        if (!userFound) {
            this.view.showMessage(R.string.err_no_user_with_nickname);
        }

        if (userFound && user.isOffline()) {
            this.view.showMessage(R.string.msg_contact_is_offline);
        }
    }
}
