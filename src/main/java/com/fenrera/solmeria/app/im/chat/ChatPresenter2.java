/*
 * Keeps the contact status of one chat peer, named by roomName, in step with the view, and passes
 * the user's actions on that peer to the contact facade. onLoad subscribes to three facade streams
 * (contacts, blocked names, friend names), and each emission goes through a small Action1 adapter
 * into one update method. That method scans the list without regard to case and replaces one flag
 * of the shared ChatState. Each update builds a new ChatState that keeps the other two flags and
 * reports it to the view at once. The action methods call the facade and tracker directly and
 * leave state alone.
 */
package com.fenrera.solmeria.app.im.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

import java.util.List;

import java8.util.stream.StreamSupport;

public class ChatPresenter2 extends BasePresenter
{
    @NonNull
    private final String roomName;

    @NonNull
    private final ContactFacade repository;

    @NonNull
    private final AnalyticsTracker tracker;

    @NonNull
    private final ChatView view;

    @NonNull
    private ChatState state = new ChatState(false, false, false);



    public ChatPresenter2(
            @NonNull ConnectionHub connectionHub,
            @NonNull Scheduler scheduler,
            @NonNull ContactFacade repository,
            @NonNull AnalyticsTracker tracker,
            @NonNull ChatView view,
            @NonNull String roomName)
    {
        super(connectionHub, scheduler);

        this.repository = repository;
        this.tracker = tracker;
        this.view = view;
        this.roomName = roomName;
    }



    @Override
    protected void onLoad()
    {
        // Each stream drives one flag: contacts the first, blocked names the second and friend
        // names the third, in the order the update methods pass them to ChatState's constructor.
        subscribe(repository.observeContacts(), MessageListUpdater.create(this));
        subscribe(repository.observeBlockedNames(), MessageListForwarder.create(this));
        subscribe(repository.observeFriendNames(), ContactNamesUpdater.create(this));
    }


    final void updateFirstFlag(final List<UserProfile> profiles)
    {
        // true when an entry of the list belongs to this chat's peer
        final boolean firstFlag = StreamSupport.stream(profiles)
                .filter(RoomProfileFilter.create(this))
                .findAny()
                .isPresent();

        // A new ChatState is built each time, with only the first flag changed and the other two
        // copied. For example, (false, true, false) becomes (true, true, false) when the peer
        // shows up in the contacts.
        state = new ChatState(firstFlag, state.isBlocked(), state.isInContactNames());
        view.onStateChanged(state, roomName);
    }

    boolean isMessageForRoom(final UserProfile profile)
    {
        // The comparison ignores case, so a profile named "Room" matches a roomName of "room".
        return profile.getName().equalsIgnoreCase(roomName);
    }

    void updateSecondFlag(final List<String> peerNames)
    {
        // true when an entry of the list belongs to this chat's peer
        final boolean secondFlag = StreamSupport.stream(peerNames)
                .filter(BlockedNameFilter.create(this))
                .findAny()
                .isPresent();

        state = new ChatState(state.isInContacts(), secondFlag, state.isInContactNames());
        view.onStateChanged(state, roomName);
    }

    boolean matchesRoomName(final String peerName)
    {
        // The call is made on peerName, so a null entry in the list throws NullPointerException
        // instead of being skipped.
        return peerName.equalsIgnoreCase(roomName);
    }

    void updateThirdFlag(final List<String> peerNames)
    {
        // true when an entry of the list belongs to this chat's peer
        final boolean thirdFlag = StreamSupport.stream(peerNames)
                .filter(ContactNameFilter.create(this))
                .findAny()
                .isPresent();

        state = new ChatState(state.isInContacts(), state.isBlocked(), thirdFlag);
        view.onStateChanged(state, roomName);
    }

    boolean isRoomNamed(final String roomName)
    {
        // The parameter shadows the field; this.roomName is the chat's own name, and the test
        // ignores case.
        return roomName.equalsIgnoreCase(this.roomName);
    }


    public void joinRoom()
    {
        // The call is made for its effect, and nothing it returns is kept.
        repository.observeContact(roomName);
    }

    public void leaveRoom()
    {
        repository.removeContact(roomName);
    }

    public void enterRoom()
    {
        // Unblocks roomName through the facade, then records the block-list tracker event once the
        // facade call returns.
        repository.unblockContact(roomName);
        tracker.trackAddToBlockList();
    }

    public void clearRoomHistory()
    {
        repository.muteContact(roomName);
    }

    public void exitRoom()
    {
        // Adds roomName as a contact, then records the visible-list tracker event.
        repository.addContact(roomName);
        tracker.trackAddToVisibleList();
    }

    public void blockRoom()
    {
        repository.blockContact(roomName);
    }

    public void openRoomInfo()
    {
        // Only asks the view to show the room; there is no facade call and no state change.
        view.showRoom(roomName);
    }


    /**
     * These are the callbacks the presenter drives: onStateChanged after each flag update and
     * showRoom from openRoomInfo.
     */
    public interface ChatView extends ContextProvider
    {
        void onStateChanged(@NonNull ChatState state, @Nullable String roomTitle);

        void showRoom(@NonNull String roomTitle);
    }
}
