/*
 * Keeps per-user session settings in SessionPrefs and ConfirmationPrefs and switches them with the
 * signed-in name: openSession hands the previous name to prefs.saveAll and the new one to
 * prefs.loadAll. Several setters write to sessionStore and call persistCurrent so the value is
 * saved under the current name, and some values are mirrored in BehaviorSubjects that replay their
 * latest value to new subscribers and re-emit after a session opens. persist must run once to
 * register the two stores with the registry. The opening and closing flags live only in memory.
 */
package com.fenrera.solmeria.app.session;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.app.storage.PrefsRegistry;
import com.fenrera.solmeria.app.storage.prefs.ConfirmationPrefs;
import com.fenrera.solmeria.app.storage.prefs.Flag;
import com.fenrera.solmeria.app.storage.prefs.ProStateChange;
import com.fenrera.solmeria.app.storage.prefs.RunFlag;
import com.fenrera.solmeria.app.storage.prefs.SessionPrefs;
import com.fenrera.solmeria.app.room.userlist.SortOrder;
import com.fenrera.solmeria.app.room.userlist.UserListCategory;
import com.fenrera.solmeria.service.profile.MembershipLevel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class SessionState {
    private static final String TAG = SessionState.class.getSimpleName();

    /**
     * This store and sessionStore are attached to the registry by persist; roomStore and flagStore
     * below are not registered.
     */
    @NonNull
    private final ConfirmationPrefs loginStore = new ConfirmationPrefs();

    @NonNull
    private final SessionPrefs sessionStore = new SessionPrefs();

    @NonNull
    private final Flag roomStore = new Flag();

    @NonNull
    private final RunFlag flagStore = new RunFlag();

    @NonNull
    private final PrefsRegistry prefs;

    /**
     * Plain fields, never written to the stores, so they start false with each new instance.
     */
    private boolean opening = false;
    private boolean closing = false;

    /**
     * Starts false, turns true in openSession and false in clearActive; SessionManager combines it
     * with the unread count.
     */
    @NonNull
    private final BehaviorSubject<Boolean> activeSubject = BehaviorSubject.create(false);

    @NonNull
    private final BehaviorSubject<SortOrder> userListSubject;

    /**
     * Field initializers run in declaration order, so sessionStore is already set when getCount
     * runs here; moving this above it would throw NullPointerException.
     */
    @NonNull
    private final BehaviorSubject<Integer> countSubject = BehaviorSubject.create(getCount());

    @NonNull
    private final BehaviorSubject<Boolean> flagSubject;

    /**
     * Holds the last non-empty name given to openSession; empty means anonymous and makes
     * persistCurrent and reopenSession do nothing.
     */
    @NonNull
    private String roomName = "";

    public SessionState(@NonNull PrefsRegistry prefs) {
        this.prefs = prefs;
        userListSubject = BehaviorSubject.create(sessionStore.getRoomListSortType());
        flagSubject = BehaviorSubject.create(sessionStore.hasIntercomMessages());
    }

    public void persist() {
        prefs.register(sessionStore);
        prefs.register(loginStore);
    }

    /**
     * The previous name is handed to saveAll before the new one is loaded, so the old user's
     * values are kept under the old name; the subjects then re-emit the newly loaded values.
     */
    public void openSession(@NonNull String created, @NonNull MembershipLevel membership) {
        saveNick(roomName);
        saveRoom(created);
        // The change is computed before the new level overwrites the stored one; with no stored
        // level it is UNCHANGED.
        sessionStore.setProState(sessionStore.hasProStatus() ? sessionStore.getProStatus().trendTo(membership) : ProStateChange.UNCHANGED);
        sessionStore.setProStatus(membership);
        userListSubject.onNext(sessionStore.getRoomListSortType());
        flagSubject.onNext(sessionStore.hasIntercomMessages());
        activeSubject.onNext(true);
        countSubject.onNext(getCount());
        Log.i(TAG, "Opening session for " + created);
    }

    @NonNull
    public Observable<Boolean> observeActive() {
        return activeSubject.asObservable();
    }

    private void saveNick(@NonNull String nick) {
        if (!TextUtils.isEmpty(nick)) {
            prefs.saveAll(nick);
        }
    }

    /**
     * An empty name loads nothing and leaves roomName as it was.
     */
    private void saveRoom(@NonNull String created) {
        if (!TextUtils.isEmpty(created)) {
            prefs.loadAll(created);
            roomName = created;
        }
    }

    /**
     * True until a session is opened for a signed-in nick.
     */
    public boolean isAnonymousUser() {
        return TextUtils.isEmpty(roomName);
    }

    /**
     * Keeps roomName, so isAnonymousUser stays false after a disconnect.
     */
    public void reopenSession() {
        saveNick(roomName);
    }

    private void persistCurrent() {
        final String upcoming = roomName;
        if (!TextUtils.isEmpty(upcoming)) {
            prefs.saveAll(upcoming);
        }
    }

    @NonNull
    public String getServerName() {
        return sessionStore.getActiveInterlocutor();
    }

    public void setServerName(@NonNull String serverName) {
        sessionStore.setActiveInterlocutor(serverName);
    }

    @NonNull
    public ConfirmationPrefs getLoginStore() {
        return loginStore;
    }

    @NonNull
    public Flag getRoomStore() {
        return roomStore;
    }

    @NonNull
    public RunFlag getFlagStore() {
        return flagStore;
    }

    public boolean isOpen() {
        return sessionStore.isPro();
    }

    public boolean isClosing() {
        return sessionStore.getProState().isChanged();
    }

    @NonNull
    public ProStateChange getSessionMode() {
        return sessionStore.getProState();
    }

    @NonNull
    public MembershipLevel getSessionServer() {
        return sessionStore.getPreviousProStatus();
    }

    public void setSessionMode(@NonNull ProStateChange change) {
        sessionStore.setProState(change);
    }

    public boolean isOpening() {
        return opening;
    }

    public void setOpening(boolean opening) {
        this.opening = opening;
    }

    public void setServerOpen(boolean open) {
        sessionStore.setShowSwipeToRefresh(open);
        persistCurrent();
    }

    public boolean isClosingFlag() {
        return closing;
    }

    public void clearClosing() {
        closing = false;
    }

    public void markClosing() {
        closing = true;
    }

    /**
     * The value is stored, emitted to observeCount subscribers and saved under the current name.
     */
    public void setCount(int category) {
        sessionStore.setRoomBrowserCategory(category);
        countSubject.onNext(category);
        persistCurrent();
    }

    public int getCount() {
        return sessionStore.getRoomBrowserCategory();
    }

    @NonNull
    public Observable<Integer> observeCount() {
        return countSubject.asObservable();
    }

    public boolean isFlagOn() {
        return sessionStore.isEditProfileOfferDisplayed();
    }

    public void setFlag(boolean flag) {
        sessionStore.setEditProfileOfferDisplayed(flag);
    }

    public boolean isReady() {
        return sessionStore.shouldShowRoomTips();
    }

    public void resetState() {
        sessionStore.markRoomTipsShown();
    }

    @NonNull
    public UserListCategory getUserList() {
        return sessionStore.getLastRoomListTab();
    }

    public void setUserList(@NonNull UserListCategory category) {
        sessionStore.setLastRoomListTab(category);
        persistCurrent();
    }

    @NonNull
    public Observable<SortOrder> observeRoomList() {
        return userListSubject.asObservable();
    }

    public void setRoom(@NonNull SortOrder sortOrder) {
        sessionStore.setRoomListSortType(sortOrder);
        persistCurrent();
        // Emits the value read back from the store rather than the argument.
        userListSubject.onNext(sessionStore.getRoomListSortType());
    }

    public void clearActive() {
        activeSubject.onNext(false);
    }

    @NonNull
    public Observable<Boolean> observeSessionFlag() {
        return flagSubject.asObservable();
    }

    /**
     * Raised by SessionManager.onSessionFlag; the emitted value is read back from the store after
     * saving.
     */
    public void setSessionFlag(boolean flag) {
        sessionStore.setHasIntercomMessages(flag);
        persistCurrent();
        flagSubject.onNext(sessionStore.hasIntercomMessages());
    }
}
