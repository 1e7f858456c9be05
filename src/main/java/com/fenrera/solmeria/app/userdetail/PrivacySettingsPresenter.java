/*
 * Manages the user's presence flags, with an optional confirmation step. changeStatus applies a
 * new status at once unless it newly turns on invisibility or privacy while the stored preference
 * asks for confirmation. In that case it shows a prompt and parks the status as pending. The
 * answer comes back through confirmPendingStatus or cancelPendingStatus, which record the
 * do-not-ask choice and reopen the session. currentStatus is refreshed from the user stream
 * subscribed in onLoad.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.storage.prefs.ConfirmationPrefs;
import com.fenrera.solmeria.service.cache.UserProfile;

import rx.Scheduler;

public class PrivacySettingsPresenter extends BasePresenter {

    /**
     * Starts as offline until onStatusLoaded replaces it. changeStatus compares against it to
     * decide whether anything changed.
     */
    @NonNull
    private UserProfile.UserFlags currentStatus = UserProfile.UserFlags.offline();
    @NonNull
    private UserProfile.UserFlags pendingStatus = UserProfile.UserFlags.offline();
    /**
     * Names the prompt awaiting an answer; with NONE, applyPendingChange stores nothing.
     */
    @NonNull
    private PendingChange pendingChange = PendingChange.NONE;
    @NonNull
    private final PrivacySettingsView view;
    @NonNull
    private final ProfileFacade repository;
    @NonNull
    private final SessionState settings;

    public PrivacySettingsPresenter(@NonNull PrivacySettingsView view,
                                    @NonNull ConnectionHub connection,
                                    @NonNull Scheduler networkThread,
                                    @NonNull ProfileFacade repository,
                                    @NonNull SessionState settings) {
        super(connection, networkThread);
        this.view = view;
        this.repository = repository;
        this.settings = settings;
    }

    public void refreshPrivacy() {
        view.showStatus(currentStatus.copy());
    }

    void onStatusLoaded(UserProfile userProfile) {
        // The flags are stored without telling the view; the view sees them only after
        // refreshPrivacy.
        this.currentStatus = userProfile.getUserFlags();
    }

    @Override
    protected void onLoad() {
        subscribe(repository.observeUser(), PrivacyStatusAction.of(this));
    }

    public void showCurrentStatus() {
        // The alias shown comes from the repository nickname, the same value that setStatusText
        // writes.
        view.showAlias(repository.getNickname());
    }

    public void setStatusText(@NonNull String status) {
        repository.setNickname(status);
    }

    public void changeStatus(@NonNull UserProfile.UserFlags newStatus) {
        // Equal flags are ignored entirely: no prompt, no write and no view update.
        if (!currentStatus.equals(newStatus)) {
            ConfirmationPrefs confirmationPrefs = settings.getLoginStore();
            // Turning invisible on is checked before privacy, so when both turn on at once only
            // the invisibility prompt appears.
            if (newStatus.isBlocked() && !currentStatus.isBlocked()
                    && confirmationPrefs.isChangeInvisibility()) {
                view.showMessage(R.string.msg_change_to_invisible);
                pendingStatus = newStatus.copy();
                pendingChange = PendingChange.INVISIBLE;
            } else if (newStatus.isPrivacyOn() && !currentStatus.isPrivacyOn()
                    && confirmationPrefs.isChangePrivacy()) {
                view.showMessage(R.string.msg_change_to_privacy);
                pendingStatus = newStatus.copy();
                pendingChange = PendingChange.PRIVACY;
            } else {
                // No prompt is needed, so the status is written, cached and shown, and any earlier
                // pending change is cleared.
                repository.setPresence(newStatus);
                currentStatus = newStatus.copy();
                view.showPrivacy(currentStatus.isPrivacyOn());
                pendingChange = PendingChange.NONE;
            }
        }
    }

    public void confirmPendingStatus(boolean doNotAskAnymore) {
        // The parked status is committed and shown before the preference is recorded and the
        // session reopened.
        currentStatus = pendingStatus.copy();
        repository.setPresence(currentStatus);
        view.showPrivacy(currentStatus.isPrivacyOn());
        applyPendingChange(doNotAskAnymore);
    }

    public void cancelPendingStatus(boolean doNotAskAnymore) {
        // The current status stays unchanged, but the do-not-ask choice for the pending prompt is
        // still recorded.
        applyPendingChange(doNotAskAnymore);
    }

    // Stores whether the confirmation for the pending change should be shown again
    private void applyPendingChange(boolean doNotAskAnymore) {
        // NONE matches no case, so a status applied without a prompt neither stores a preference
        // nor reopens the session.
        switch (pendingChange) {
            case PRIVACY:
                // Storing the negation means doNotAskAnymore=true turns the prompt off next time.
                settings.getLoginStore().setChangePrivacy(!doNotAskAnymore);
                settings.reopenSession();
                break;
            case INVISIBLE:
                settings.getLoginStore().setChangeInvisibility(!doNotAskAnymore);
                settings.reopenSession();
                break;
        }
    }

    private enum PendingChange {PRIVACY, NONE, INVISIBLE}
}
