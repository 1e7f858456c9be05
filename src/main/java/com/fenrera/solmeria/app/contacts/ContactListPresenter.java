package com.fenrera.solmeria.app.contacts;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.action.AbuseReporter;
import com.fenrera.solmeria.app.action.DefaultUrlOpener;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Maps the contact stream to view items and turns menu actions into contact facade calls or view
 * navigation.
 */
public class ContactListPresenter extends BasePresenter {

    private final ContactListView2 view;
    private final AnalyticsTracker analytics;

    public ContactListPresenter(@NonNull final ContactListView2 view,
                                @NonNull final ConnectionHub connectionHub,
                                @NonNull final Scheduler executor,
                                @NonNull final AnalyticsTracker analytics) {
        super(connectionHub, executor);

        this.analytics = analytics;

        this.view = view;
    }

    /**
     * Read from SessionManager on each call, not held in a field.
     */
    private ContactFacade getContactService() {
        return SessionManager.getInstance().getContactFacade();
    }

    private RoomSessionFacade getRoomSessionFacade() {
        return SessionManager.getInstance().getRoomSessionFacade();
    }

    @Override
    protected void onLoad() {
        // Runs inside the BasePresenter subscription lifecycle, so it is driven by the fragment's
        // start and stop.
        subscribe(getContactService().observeContacts().distinctUntilChanged(), ContactListCallback2.create(this));
    }

    /**
     * Receives notification from the user profile state and forwards it
     * to the view.
     *
     * Synthetic access.
     * @param contacts List of user profiles.
     */
    void publishContacts(final List<UserProfile> contacts) {
        // The raw List cast is needed because ContactMapper is an untyped Function.
        this.view.showContacts((List) StreamSupport.stream(contacts)
                .map(ContactMapper.getInstance())
                .collect(Collectors.toList()));
    }

    /**
     * The user profile to contact map.
     *
     * Synthetic access.
     * @param userProfile User profile.
     * @return Contact.
     */
    static Contact toContactItem(final UserProfile userProfile) {
        // A new ContactMapper2 is created for every profile mapped.
        return new ContactMapper2().toContact(userProfile);
    }

    /**
     * Handle a contact list click event.
     *
     * @param contact Contact.
     */
    public void onContactClicked(@NonNull final Contact contact) {
        switch (contact.getKind()) {
            case USER:
            case BOT: {
                // Chats and rooms are keyed by lower-case username; gifts and stickers use the
                // display name.
                this.view.openChat(contact.getLowerUsername());
                break;
            }

            case ROOM: {
                openRoom(contact.getLowerUsername());
                break;
            }
        }
    }

    /**
     * Opens the room, or shows an error if the room is known to be offline.
     *
     * @param roomName Room name.
     */
    private void openRoom(@NonNull final String roomName) {
        final UserProfile contact = getContactService().findContact(roomName);
        // Only a contact known to be offline is blocked; a room missing from the contacts is still
        // opened.
        if (contact != null && contact.isOffline()) {
            final Context context = this.view.getContext();

            // The text_room_offline string must contain a single format slot for the room name.
            final String error = String.format(context.getResources().getString(R.string.text_room_offline), roomName);
            this.view.showError(error);
            return;
        }

        this.analytics.trackRoomJoinFromContactList();
        this.view.openRoom(roomName);
    }

    /**
     * Open the private chat with the contact.
     *
     * @param contact Contact.
     */
    public void openChat(@NonNull final Contact contact) {
        this.view.openChat(contact.getLowerUsername());
    }

    /**
     * Send a gift to the contact.
     *
     * @param contact Contact.
     */
    public void sendGift(@NonNull final Contact contact) {
        this.view.sendGift(contact.getDisplayName());
    }

    /**
     * Send a sticker pack to the contact.
     *
     * @param contact Contact.
     */
    public void sendSticker(@NonNull final Contact contact) {
        this.view.sendSticker(contact.getDisplayName());
    }

    /**
     * Block the user with the specified name.
     *
     * @param contact Contact.
     */
    public void blockUser(@NonNull final Contact contact) {
        getContactService().blockContact(contact.getLowerUsername());
    }

    /**
     * Unblock the user with the specified name.
     *
     * @param contact Contact.
     */
    public void unblockUser(@NonNull final Contact contact) {
        getContactService().unblockContact(contact.getLowerUsername());
    }

    /**
     * View the report abuse form.
     *
     * @param contact Contact.
     */
    public void viewReport(@NonNull final Contact contact) {
        new AbuseReporter().showConfirm(this.view.getContext(), contact.getLowerUsername());
    }

    /**
     * Remove the contact from the contact list.
     *
     * @param contact Contact.
     */
    public void removeContact(@NonNull final Contact contact) {
        getContactService().removeContact(contact.getLowerUsername());
    }

    /**
     * Show the contact profile.
     *
     * @param contact Contact.
     */
    public void viewProfile(@NonNull final Contact contact) {
        this.view.openProfile(contact.getLowerUsername());
    }

    /**
     * Add the contact to visible list.
     *
     * @param contact Contact.
     */
    public void addToVisible(@NonNull final Contact contact) {
        getContactService().addToVisibleList(contact.getLowerUsername());
    }

    /**
     * Remove the contact from visible list.
     *
     * @param contact Contact.
     */
    public void removeFromVisible(@NonNull final Contact contact) {
        getContactService().removeFromVisibleList(contact.getLowerUsername());
    }

    /**
     * Opens the user search.
     */
    public void openSearchUsers() {
        new DefaultUrlOpener().register(this.view.getContext());
    }

    /**
     * Opens the chat room list.
     */
    public void openChatRoomList() {
        this.view.openChatRoomList();
    }

    /**
     * Start the joining process for the main room.
     */
    public void joinMainRoom() {
        openRoom("Solmeria");
    }

    /**
     * Joins the room with the specified name.
     *
     * @param roomName Room name.
     */
    public void joinRoom(@NonNull final String roomName) {
        openRoom(roomName);
    }

    /**
     * Dismisses the room's message of the day.
     */
    public void dismissMessageOfTheDay() {
        // Acts on the facade's session as a whole, not on a particular room.
        getRoomSessionFacade().dismissMessageOfTheDay();
    }

    /**
     * Sends a gift to the room.
     *
     * @param roomName Room name.
     */
    public void sendGiftToRoom(@NonNull final String roomName) {
        this.view.sendGift(roomName);
    }

    /**
     * Removes the contact with the specified name.
     *
     * @param name User or room name.
     */
    public void removeContactByName(@NonNull final String name) {
        // Takes the name as given and does not lower-case it.
        getContactService().removeContact(name);
    }
}
