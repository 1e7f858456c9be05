/*
 * Loads one profile by username, shows it as a Contact, and hands that contact back to the view on
 * save. The username chooses the source: the signed-in profile's own stream or a contact-details
 * stream. The mapped contact is kept in a field so that onSaveClicked can reuse it without
 * reloading.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.contacts.ContactMapper2;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.service.cache.UserProfile;

import rx.Observable;
import rx.Scheduler;

public class ContactDetailPresenter extends BasePresenter {

    @Nullable
    private String username = null;
    @Nullable
    private Contact contact = null;
    @NonNull
    private final ContactDetailView view;
    @NonNull
    private final ProfileFacade session;
    @NonNull
    private final ContactFacade contactRepository;

    public ContactDetailPresenter(@NonNull ContactDetailView view,
                                  @Nullable String username,
                                  @NonNull ConnectionHub connection,
                                  @NonNull Scheduler networkThread,
                                  @NonNull ProfileFacade session,
                                  @NonNull ContactFacade contactRepository) {
        super(connection, networkThread);
        this.view = view;
        this.username = username;
        this.session = session;
        this.contactRepository = contactRepository;
    }

    @Override
    protected void onLoad() {
        // With no username nothing is subscribed, so the view is never filled and saving does
        // nothing.
        if (username != null) {
            // equals is case-sensitive here, so a username that differs from the alias only in
            // letter case is loaded through the contact stream.
            Observable profile = username.equals(session.getAlias())
                    ? session.observeUser()
                    : contactRepository.observeContactDetails(username);
            subscribe(profile,
                      ContactLoadedAction.of(this));
        }
    }

    void onContactLoaded(UserProfile profile) {
        contact = new ContactMapper2().toContact(profile);
        view.showContact(contact);
    }

    public void onSaveClicked() {
        // Before the first profile arrives, contact is still null and the click is ignored.
        if (contact != null) {
            view.updateContact(contact);
        }
    }

    public void setUsername(@Nullable String username) {
        // Null is rejected and the comparison ignores case, so a name that differs only in case
        // keeps the old value. The new name takes effect only when onLoad runs again.
        if (username != null && !username.equalsIgnoreCase(this.username)) {
            this.username = username;
        }
    }

    public interface ContactDetailView extends ContextProvider {

        void showContact(@Nullable Contact contact);

        void updateContact(@NonNull Contact contact);

    }

}
