/*
 * Keeps the room's user list, keyed by lower-case name, and a list of notification entries tied to
 * those users, and pushes copies of both to subscribers through behavior subjects. Users arrive
 * through addUsers and removeUsers, while entries arrive through dispatchLoad, pass through the
 * MessageDispatcher and land in updateEntries, which keeps only entries whose name matches a
 * stored user. Each list has its own lock, and the two are taken one after the other, never
 * nested. A loading flag goes true when a refresh is requested and back to false once entries
 * arrive, a remove or reset action comes in, or the refresh is skipped.
 */
package com.fenrera.solmeria.service.room;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.Notification2;
import com.fenrera.solmeria.service.room.model.ChannelUser;

import rx.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

public class RoomUsers {

    /**
     * Minimum gap between two calls to listener.requestUsers; see requestRefresh.
     */
    private static final long REFRESH_INTERVAL_MILLIS = 1000;

    /**
     * Action codes read by dispatchLoad; only ACTION_ADD hands entries on, and the other two just
     * end the loading state.
     */
    private static final int ACTION_ADD = 0;
    private static final int ACTION_REMOVE = 1;
    private static final int ACTION_RESET = 2;

    /**
     * Guarded by its own monitor; keys are lower-case names and values are the copies made in
     * addUsers.
     */
    @NonNull
    private final Map<String, Buddy> usersByName = new HashMap<>();

    /**
     * Guarded by its own monitor; replaced as a whole by updateEntries and filtered by
     * removeUsers.
     */
    @NonNull
    private final List<Notification2> entries = new ArrayList<>();

    /**
     * Emits Optional.empty at creation and after reset, and a copied list otherwise, so
     * subscribers can tell a reset apart from a room with no users.
     */
    @NonNull
    private final rx.subjects.BehaviorSubject<Optional<List<Buddy>>> usersSubject =
            rx.subjects.BehaviorSubject.create(Optional.empty());
    @NonNull
    private final rx.subjects.BehaviorSubject<Optional<List<Notification2>>> entriesSubject =
            rx.subjects.BehaviorSubject.create(Optional.empty());
    /**
     * Starts false; requestRefresh, dispatchLoad and updateEntries decide when it flips.
     */
    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> loadingSubject =
            rx.subjects.BehaviorSubject.create(false);

    @NonNull
    private final RoomManager session;
    @NonNull
    private final Listener listener;
    @NonNull
    private final MessageDispatcher loader;

    /**
     * Zero lets the first refresh pass the interval check.
     */
    private long lastRefreshMillis = 0;

    /**
     * Set from pinned users in addUsers; reset and clear leave it as it is.
     */
    @Nullable
    private Buddy selectedUser = null;

    public RoomUsers(@NonNull RoomManager session, @NonNull Listener listener) {
        this.session = session;
        this.listener = listener;
        // The dispatcher hands its converted list back through updateEntries.
        loader = new MessageDispatcher(s -> updateEntries(s));
    }

    /**
     * Unlike clear, publishes Optional.empty for both lists and then asks for a fresh user list.
     */
    public void reset() {
        synchronized (usersByName) {
            usersByName.clear();
            publishUsers(true);
        }
        synchronized (entries) {
            entries.clear();
            publishEntries(true);
        }
        requestRefresh();
    }

    public void clear() {
        synchronized (usersByName) {
            usersByName.clear();
            publishUsers(false);
        }
        synchronized (entries) {
            entries.clear();
            publishEntries(false);
        }
    }

    /**
     * Later duplicates of a name, compared ignoring case, replace earlier ones. Each pinned user
     * becomes the selected one and is reported, so with several pinned users the last one wins.
     * Users without a name are skipped, and one list is published after the whole batch.
     */
    public void addUsers(@NonNull Buddy[] users) {
        synchronized (usersByName) {
            for (Buddy user : users) {
                if (user != null && user.getName() != null) {
                    usersByName.put(user.getLowerCaseName(), user.copy());
                    if (user.isPinned()) {
                        selectedUser = user;
                        listener.onUserSelected(selectedUser);
                    }
                }
            }
            publishUsers(false);
        }
    }

    public void removeUsers(@NonNull Buddy[] users) {
        // Removal from the map happens under its lock; the entry list is then filtered from a copy
        // under the entries lock and written back only if something matched.
        ArrayList<Buddy> usersSnapshot = new ArrayList<>();

        Buddy[] removed;
        synchronized (usersByName) {
            for (Buddy user : users) {
                if (user != null && user.getName() != null) {
                    usersByName.remove(user.getLowerCaseName());
                    usersSnapshot.add(user);
                }
            }
            // Only users that passed the null checks are kept for the entry filtering below.
            removed = usersSnapshot.toArray(new Buddy[usersSnapshot.size()]);
            publishUsers(false);
        }

        // The copy is taken and written back under the entries lock, so an update from the
        // dispatcher thread is neither lost nor copied while it changes the list.
        synchronized (entries) {
            ArrayList<Notification2> entriesSnapshot = new ArrayList<>(entries);

            boolean removedAny = false;
            for (Buddy buddy : removed) {
                Iterator<Notification2> iter = entriesSnapshot.iterator();
                while (iter.hasNext()) {
                    Notification2 entry = iter.next();
                    // Entries are matched to users by name ignoring case, the same rule the map's
                    // lower-case keys follow.
                    if (entry.getName().equalsIgnoreCase(buddy.getName())) {
                        iter.remove();
                        removedAny = true;
                    }
                }
            }

            if (removedAny) {
                entries.clear();
                entries.addAll(entriesSnapshot);
                publishEntries(false);
            }
        }
    }

    /**
     * Looks up keys 1 to the map's size in order, so a map {1: "Alpha", 2: "beta"} yields the
     * stored users for alpha and beta in that order, and names with no stored user are left out.
     * The listener gets the result after the lock is released.
     */
    public void loadUsersByIndex(@NonNull Map<Integer, String> usersByIndex) {
        List<Buddy> results = new ArrayList<>();
        synchronized (usersByName) {
            for (int i = 1; i <= usersByIndex.size(); i++) {
                String userName = usersByIndex.get(i);
                Buddy buddy = usersByName.get(userName.toLowerCase());
                if (buddy != null) {
                    results.add(buddy);
                }
            }
        }
        listener.onUsersResolved(results);
    }

    /**
     * A null list is ignored whatever the action, and so is an unknown action code. ACTION_REMOVE
     * and ACTION_RESET drop the list and only end the loading state.
     */
    public void dispatchLoad(int action, @Nullable List<ChannelUser> entries) {
        if (entries != null) {
            switch (action) {
                case ACTION_ADD:
                    loader.enqueue(entries);
                    break;
                case ACTION_REMOVE:
                case ACTION_RESET:
                    loadingSubject.onNext(false);
                    break;
            }
        }
    }

    @NonNull
    public Observable<Optional<List<Buddy>>> usersObservable() {
        return usersSubject.asObservable();
    }

    @NonNull
    public Observable<Optional<List<Notification2>>> entriesObservable() {
        return entriesSubject.asObservable();
    }

    @NonNull
    public Observable<Boolean> loadingObservable() {
        return loadingSubject.asObservable();
    }

    /**
     * Does nothing when the listener refuses requests. Example: with the last request at 10000 ms,
     * a call at 10500 ms gives a gap of 500, which is not above 1000, so the request is skipped
     * and loading goes true and then straight back to false; at 11200 ms the gap is 1200 and the
     * request is sent.
     */
    public void requestRefresh() {
        if (listener.canRequestUsers()) {
            loadingSubject.onNext(true);

            // Requests closer together than REFRESH_INTERVAL_MILLIS are skipped
            long now = System.currentTimeMillis();
            // Math.abs makes a clock that moved backwards count by the size of the jump.
            if (Math.abs(now - lastRefreshMillis) > REFRESH_INTERVAL_MILLIS) {
                listener.requestUsers();
                lastRefreshMillis = now;
            } else {
                loadingSubject.onNext(false);
            }
        }
    }

    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    @NonNull
    public List<Buddy> getUsers() {
        synchronized (usersByName) {
            return new ArrayList<>(usersByName.values());
        }
    }

    /**
     * Tries the lower-case name key first. Failing that, it scans for a display name equal to the
     * given text, case-sensitive, and HashMap order decides which of several matches comes first.
     * A null or empty name returns null.
     */
    @Nullable
    public Buddy findUser(@Nullable String name) {
        Buddy user = null;
        if (!TextUtils.isEmpty(name)) {
            synchronized (usersByName) {
                user = usersByName.get(name.toLowerCase());
                if (user == null) {
                    Optional<Buddy> buddy = StreamSupport.stream(usersByName.values())
                            .filter(candidateBuddy -> nameMatches(name, candidateBuddy)).findFirst();
                    if (buddy.isPresent()) {
                        user = buddy.get();
                    }
                }
            }
        }
        return user;
    }

    /**
     * Exact, case-sensitive comparison on the display name, used as findUser's fallback.
     */
    static boolean nameMatches(String name, Buddy candidateBuddy) {
        return candidateBuddy.getDisplayName().equals(name);
    }

    /**
     * Looks up the user whose name equals the session's current channel, ignoring case.
     */
    @Nullable
    public Buddy getCurrentUser() {
        String ownUserName = session.getCurrentChannel();
        if (ownUserName == null) {
            return null;
        }
        return usersByName.get(ownUserName.toLowerCase());
    }

    /**
     * True only for an admin, staff member or moderator who is not blocked; false when no current
     * user is found.
     */
    public boolean isCurrentUserPrivileged() {
        Buddy buddy = getCurrentUser();
        return buddy != null && (buddy.isAdmin() || buddy.isStaff() || buddy.isModerator()) && !buddy.isBlocked();
    }

    /**
     * Runs with the list the dispatcher produced. Each entry whose name matches a stored user gets
     * that user attached, and the rest are dropped. The user lock is released before the entry
     * list is replaced and published, and the loading state ends afterwards.
     */
    private void updateEntries(@NonNull List<Notification2> s) {
        List<Notification2> results = new ArrayList<>();

        synchronized (usersByName) {
            for (Notification2 entry : s) {
                Buddy user = usersByName.get(entry.getName().toLowerCase());
                if (user != null) {
                    entry.setBuddy(user);
                    results.add(entry);
                }
            }
        }

        synchronized (entries) {
            entries.clear();
            entries.addAll(results);
            publishEntries(false);
        }
        loadingSubject.onNext(false);
    }

    /**
     * Callers hold the usersByName lock so the copy is consistent; override sends Optional.empty
     * instead of a list.
     */
    private void publishUsers(boolean override) {
        usersSubject.onNext(override ? Optional.empty() :
                Optional.of(new ArrayList<>(usersByName.values())));
    }

    /**
     * Same rule as publishUsers, under the entries lock.
     */
    private void publishEntries(boolean override) {
        entriesSubject.onNext(override ? Optional.empty() :
                Optional.of(new ArrayList<>(entries)));
    }

    @Nullable
    public Buddy getSelectedUser() {
        return selectedUser;
    }

    /**
     * Callbacks to the owner; requestUsers is only called after canRequestUsers returns true.
     */
    public interface Listener {

        void onUserSelected(@NonNull Buddy user);

        void requestUsers();

        void onUsersResolved(@NonNull List<Buddy> buddies);

        boolean canRequestUsers();
    }
}
