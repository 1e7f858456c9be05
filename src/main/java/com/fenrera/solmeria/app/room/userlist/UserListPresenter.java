/*
 * Presenter that feeds the room user list: it turns room updates plus a set of names into RoomUser
 * rows and pushes them, with the matching empty message, to a UserListView, and it forwards sort
 * changes. onUpdate wires the streams through the helper function objects, convertUsers and toUser
 * do the mapping, and onUserTapped and onUserHeld log analytics before asking the view to open
 * info or the menu. The connection hub and work scheduler go to BasePresenter.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Observable;
import rx.Scheduler;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class UserListPresenter
    extends BasePresenter {

    @NonNull
    private final UserListView view;

    @NonNull
    private final RoomSessionFacade roomSource;

    @NonNull
    private final ServiceFacade contactSource;

    @NonNull
    private final SessionState sessionStore;

    @NonNull
    private final AnalyticsTracker analytics;

    /**
     * True when the fragment shows ALL users; used only to choose the empty message.
     */
    private final boolean showAllUsers;

    public UserListPresenter(@NonNull ConnectionHub connectionHub, @NonNull Scheduler workScheduler, @NonNull RoomSessionFacade roomSource,
            @NonNull ServiceFacade contactSource, @NonNull SessionState sessionStore, @NonNull AnalyticsTracker analytics,
            @NonNull UserListView view, boolean showAllUsers) {
        super(connectionHub, workScheduler);

        this.roomSource = roomSource;
        this.contactSource = contactSource;
        this.sessionStore = sessionStore;
        this.analytics = analytics;
        this.showAllUsers = showAllUsers;
        this.view = view;
    }

    /**
     * combineLatest emits only after both sources have emitted once, then on each later emission
     * of either, always pairing the latest value of each.
     */
    @Override
    protected void onUpdate() {
        // Room updates are unwrapped and sampled every 2000 ms, then combined with the contact
        // source's pinned names and converted to RoomUser rows.
        subscribe(
            Observable.combineLatest(
                roomSource.observeUserList().filter(OptionalValueFunction.getInstance()).sample(2000L, TimeUnit.MILLISECONDS),
                contactSource.observePinnedNames(),
                ZipUsersFunction.create(this)
            ),
            ShowUsersConsumer.create(this)
        );

        // Each value from observeRoomList is cast to SortOrder by ApplySortConsumer and passed to
        // the view, which re-sorts the current rows without refiltering.
        subscribe(sessionStore.observeRoomList(), ApplySortConsumer.create(view));
    }

    /**
     * Relies on the upstream isPresent filter, since get on an empty Optional throws.
     */
    List convertUsers(Optional optional, Set set) {
        return toUsers((List) optional.get(), set);
    }

    /**
     * The list reaches the view even when empty so the adapter drops old rows; the message is
     * string_no_users for ALL and msg_room_no_users_with_cam otherwise.
     */
    void showUsers(List list) {
        if (list.isEmpty()) {
            int messageId = showAllUsers ? R.string.string_no_users : R.string.msg_room_no_users_with_cam;
            view.showEmptyMessage(messageId);
        } else {
            view.hideEmptyMessage();
        }

        view.showUsers(list);
    }

    /**
     * Analytics record the user's on-air state before the view is asked to show info for the
     * username.
     */
    public void onUserTapped(@NonNull RoomUser user) {
        analytics.trackUserSelectedInList(user.isOnAir());
        view.showInfo(user.getUsername());
    }

    /**
     * The long press is tracked, then the username goes to showError, which the fragment uses to
     * open the user menu.
     */
    public void onUserHeld(@NonNull RoomUser user) {
        analytics.trackLongPressUserInList();
        view.showError(user.getUsername());
    }

    /**
     * Produces one RoomUser per Buddy, in the same order.
     */
    @NonNull
    private List<RoomUser> toUsers(@NonNull List<Buddy> buddies, @NonNull Set<String> invitedNames) {
        return (List) StreamSupport.stream(buddies).map(ToUserFunction.create(invitedNames)).collect(Collectors.toList());

    }

    /**
     * invited is true when the Buddy's getName is in the set; getName also supplies both userId
     * and username, and the other fields are copied as read.
     */
    static RoomUser toUser(Set invitedNames, Buddy buddy) {
        String name = buddy.getDisplayName();
        int textColor = buddy.getColor();
        int role = buddy.getRank();
        int videoSlot = buddy.getSlot();
        String userId = buddy.getName();
        boolean invited = invitedNames.contains(userId);
        boolean isFavorite = buddy.isFavorite();
        boolean isHidden = buddy.isHidden();
        boolean isPinned = buddy.isPinned();
        boolean isMuted = buddy.isMuted();
        boolean isOnCam = buddy.hasCamera();
        boolean isMod = buddy.isModerator();
        boolean isVerified = buddy.isVerified();
        boolean isBlocked = buddy.isBlocked();
        boolean isGuest = buddy.isGuest();
        boolean hasText = buddy.hasText();
        boolean isStaffMember = buddy.isStaff();
        int groupId = buddy.getGroupId();
        boolean isAdmin = buddy.isAdmin();
        boolean isBusy = buddy.isBusy();
        boolean isInvisible = buddy.isInvisible();
        String username = buddy.getName();
        long lastSeen = buddy.getLastSeen();
        long expirationTime = buddy.getExpiry();
        return new RoomUser(name, textColor, role, videoSlot, invited, isFavorite, isHidden, isPinned, isMuted, isOnCam, isMod, isVerified, isBlocked, isGuest,
            hasText, isStaffMember, groupId, isAdmin, isBusy, isInvisible, username, lastSeen, expirationTime);
    }

    /**
     * Implemented by the fragment's UserListCallbacks; showError and showInfo receive usernames,
     * not message text.
     */
    public interface UserListView
        extends ContextProvider {

        void showUsers(@NonNull List<RoomUser> users);

        void showError(@NonNull String message);

        void showInfo(@NonNull String message);

        void showEmptyMessage(@StringRes int messageId);

        void hideEmptyMessage();

        void applySortOrder(@NonNull SortOrder sortOrder);
    }
}
