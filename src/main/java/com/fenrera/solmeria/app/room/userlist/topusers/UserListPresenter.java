/*
 * Presenter for the live top users list. On start it shows the extreme or the free section from
 * the membership level; onUpdate subscribes to three streams: top-user records, which become
 * TopUser rows, a list of names, which sets each row's watched flag, and a loading flag for the
 * progress view. users and userNames are shared state: whichever stream arrives later uses the
 * other's current value, so the flags are right in either order. Clicks, long clicks and the buy
 * action each send an analytics event, then go to the view.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.common.struct.Notification2;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class UserListPresenter extends BasePresenter {
    private static final String TAG = UserListPresenter.class.getSimpleName();

    @NonNull
    private final RoomSessionFacade userRepository;
    @NonNull
    private final ServiceFacade roomRepository;
    @NonNull
    private final ProfileFacade settingsRepository;
    @NonNull
    private final AnalyticsTracker analytics;
    @NonNull
    private final UserListView view;

    /**
     * Current rows; replaced with a new list, never edited in place, and copied before going to
     * the view so the adapter's list is separate.
     */
    @NonNull
    private List<TopUser> users = new ArrayList<>();
    /**
     * Names compared with logins, ignoring case, to set the watched flag.
     */
    @NonNull
    private List<String> userNames = new ArrayList<>();

    public UserListPresenter(@NonNull final ConnectionHub connectionHub, @NonNull final Scheduler scheduler,
                             @NonNull final RoomSessionFacade userRepository, @NonNull final ServiceFacade roomRepository,
                             @NonNull final ProfileFacade settingsRepository, @NonNull final UserListView view) {
        super(connectionHub, scheduler);

        this.userRepository = userRepository;
        this.roomRepository = roomRepository;
        this.settingsRepository = settingsRepository;
        this.analytics = AnalyticsTracker.getInstance();
        this.view = view;
    }

    @Override
    public void start() {
        super.start();
        final MembershipLevel status = settingsRepository.getStatus();
        // In this class one section is shown: extreme for that level and above, free otherwise.
        view.setExtremeVisible(status.isExtremeOrHigher());
        view.setFreeVisible(!status.isExtremeOrHigher());
    }

    @Override
    protected void onUpdate() {
        subscribe(userRepository.observeTopUsers(), OptionalConsumer.of(this));
        subscribe(roomRepository.observeRoomOrder(), UsersLoadConsumer.of(this));
        subscribe(userRepository.observeLoading(), BooleanConsumer.of(view));
    }

    /**
     * Present result: convert, show, hide progress and turn on the empty view when there are no
     * rows. Absent: drop rows, show progress and hide the empty view; showUsers is not called, so
     * the view keeps its last list.
     */
    void handleUsers(final Optional<List<Notification2>> result) {
        if (result.isPresent()) {
            users = toUsers(result.get());
            view.showUsers(new ArrayList<>(users));
            view.setProgressVisible(false);
            view.setLoading(users.isEmpty());
        } else {
            users = new ArrayList<>();
            view.setProgressVisible(true);
            view.setLoading(false);
        }
    }

    void applyNames(final List<String> userNames) {
        // Copied so later changes to the caller's list don't change matching.
        this.userNames = new ArrayList<>(userNames);

        // Rebuilds each row with the new flag; for example names ["Bob"] marks a row with login
        // "bob" watched and every other row not watched.
        users = filterUsers(users, this.userNames);
        view.showUsers(new ArrayList<>(users));
    }

    public void applySchedulers(@NonNull final TopUser user) {
        analytics.trackTop20UserSelected();
        // Opens the user only while they are still a participant of the room; otherwise the click
        // is only counted in analytics.
        if (userRepository.findParticipant(user.getLogin()) != null) {
            view.showMessage(user.getLogin(), false);
        }
    }

    public void onUserLongClick(@NonNull final TopUser user) {
        analytics.trackLongPressUserInList();
        final String login = user.getLogin();
        view.showToast(login);
    }

    public void refresh() {
        analytics.trackTop20ExtremeClicked();
        // reset ends the menu; in TopUsersFragment that dismisses it through the host.
        view.reset();
    }

    @NonNull
    private List<TopUser> toUsers(@NonNull final List<Notification2> users) {
        // Raw cast because the mapping function is untyped; each element is a TopUser made by
        // toUser.
        return (List) StreamSupport.stream(users).map(ToTopUserFunction.of(this)).collect(Collectors.toList());
    }

    @NonNull
    TopUser toUser(@NonNull final Notification2 user) {
        // The record's name becomes the login and its state the watchers count, the rest comes
        // from its buddy data, and the preview may be null; watched is true when any current name
        // matches the record's name.
        return new TopUser(
                user.getName(),
                user.getBuddy().getColor(),
                user.getState(),
                createBitmap(user.getPayload()),
                user.getBuddy().getGiftId(),
                user.getBuddy().getGiftCount(),
                user.getBuddy().getDisplayName(),
                StreamSupport.stream(userNames)
                        .filter(UserNameMatchPredicate.of(user))
                        .findAny().isPresent()
        );
    }

    /**
     * Ignores case: "ALICE" matches a record named "alice"; a null record name gives false.
     */
    static boolean matchesName(final Notification2 user, final String name) {
        return name.equalsIgnoreCase(user.getName());
    }

    @NonNull
    private List<TopUser> filterUsers(@NonNull final List<TopUser> users, @NonNull final List<String> names) {
        return (List) StreamSupport.stream(users)
                .map(ApplyNamesFunction.of(names))
                .collect(Collectors.toList());
    }

    /**
     * Copies every field except watched, which is true when any name equals the login ignoring
     * case; an empty names list makes it false.
     */
    static TopUser withWatched(final List names, final TopUser user) {
        return new TopUser(
                user.getLogin(),
                user.getColor(),
                user.getWatchersCount(),
                user.getPreview(),
                user.getGiftId(),
                user.getGiftCount(),
                user.getDisplayName(),
                StreamSupport.stream(names).filter(NameEqualsPredicate.of(user)).findAny().isPresent()

        );
    }

    /**
     * Same rule as the record overload, but compared against the row's login.
     */
    static boolean matchesName(final TopUser user, final String name) {
        return name.equalsIgnoreCase(user.getLogin());
    }

    @Nullable
    private Bitmap createBitmap(@NonNull final Notification2.Payload payload) {
        Bitmap bitmap = null;
        try {
            // Width comes from payload.offset and height from payload.length, at four bytes per
            // pixel in ARGB_8888; for example 10 by 20 needs 800 bytes of data.
            bitmap = Bitmap.createBitmap(payload.offset, payload.length, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(payload.data));
        } catch (final OutOfMemoryError e) {
            Log.e(TAG, "Can't create bitmap: " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Operations the presenter needs from its screen; TopUsersFragment maps them to its views and
     * host.
     */
    public interface UserListView extends ContextProvider {
        void reset();

        void showToast(@NonNull final String nick);

        void showMessage(@NonNull final String message, boolean privat);

        void showUsers(@NonNull final List<TopUser> users);

        void setLoading(final boolean loading);

        void setProgressVisible(final boolean visible);

        void setExtremeVisible(final boolean visible);

        void setFreeVisible(final boolean visible);
    }
}
