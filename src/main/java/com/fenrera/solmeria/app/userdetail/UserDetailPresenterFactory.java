/*
 * Builds the presenter behind the user-detail screen. createPresenter picks an editable presenter
 * for the signed-in user or a read-only one for another user's alias, and callers see either one
 * only as a DetailPresenter. Each concrete presenter owns several sub-presenters, wires each one
 * to an anonymous callback, starts and stops them together, and forwards UI actions to whichever
 * sub-presenter handles them. Callbacks write pieces of data into a UserDetailState and then call
 * notifyIfReady, which publishes that state only after both the profile and the contact lookup
 * have answered.
 */
package com.fenrera.solmeria.app.userdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.base.PresenterLifecycle;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.image.ImageManager;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.userdetail.AliasPresenter.AliasView;
import com.fenrera.solmeria.app.userdetail.AvatarUploadPresenter.AvatarUploadView;
import com.fenrera.solmeria.app.userdetail.ContactDetailPresenter.ContactDetailView;
import com.fenrera.solmeria.app.userdetail.UserIdPresenter.UserIdView;
import com.fenrera.solmeria.app.userdetail.gift.Gift;
import com.fenrera.solmeria.app.userdetail.gift.ReceivedGiftPresenter;
import com.fenrera.solmeria.app.userdetail.gift.ReceivedGiftPresenter.ReceivedGiftView;
import com.fenrera.solmeria.service.cache.UserProfile.UserFlags;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

import java.util.List;

public class UserDetailPresenterFactory {
    /**
     * Every collaborator comes from sessionManager. The read-only branch gets view as its
     * navigator, and the editable branch gets presenterView and the analytics tracker.
     */
    @NonNull
    public DetailPresenter createPresenter(@NonNull final DetailNavigator view,
                                           @NonNull final ProfileView presenterView, @Nullable final String alias,
                                           @NonNull final SessionManager sessionManager,
                                           @NonNull final AnalyticsTracker loader) {

        // Another user's alias gets the read-only profile, the own alias (or none) the editable one
        final boolean isContact = !TextUtils.isEmpty(alias) && !sessionManager.getProfileFacade().isCurrentUser(alias);

        // Example: an alias "bob" that isCurrentUser rejects yields a ContactProfilePresenter for
        // bob. A null alias, an empty alias or the user's own alias yields a
        // RegisteredUserPresenter, which is never given the alias at all.
        return isContact ? new ContactProfilePresenter(view, alias, sessionManager.getExecutor(),
                sessionManager.getConnectionHub(), sessionManager.getProfileFacade(), sessionManager.getContactFacade()) :
                new RegisteredUserPresenter(presenterView, sessionManager.getConnectionHub(), sessionManager
                        .getExecutor(), sessionManager.getProfileFacade(), sessionManager.getContactFacade(),
                        sessionManager.getSessionState(), loader, sessionManager.getImageLoader());
    }

    /**
     * These are the actions the screen can send. RegisteredUserPresenter forwards each one to a
     * sub-presenter. ContactProfilePresenter acts only on showUser, onGiftSelected and
     * showGiftWithNote; every other method has an empty body.
     */
    public interface DetailPresenter extends PresenterLifecycle {
        void showUser();
        void onGiftSelected(@NonNull final Gift gift);
        void showGiftWithNote(@NonNull final Gift gift);
        void changeAlias(@NonNull final String value);
        void setStatusText(@NonNull final String note);

        void changeStatus(@NonNull final UserFlags userFlags);
        void onChangePhotoClicked();
        void hideLoading();
        void onCancelClicked();
        void onAliasRequested();
        void cancelPendingStatus(final boolean doNotAskAnymore);
        void confirmPendingStatus(final boolean doNotAskAnymore);
        void refreshPrivacy();
        void uploadAvatar(@NonNull final String path);
        void showCurrentStatus();
        void resumeAlias();
        void onEditProfileClicked();
        void onCloseClicked();
    }

    /**
     * Receives the read-only presenter's output. openProfile gets the collected UserDetailState,
     * and the other three methods receive the gift callbacks' results as navigation requests.
     */
    public interface DetailNavigator extends ContextProvider {
        void openChat(final long time, @Nullable final String note);
        void openPhoto(@NonNull final Gift gift);
        void openProfile(@NonNull final UserDetailState state);
        void openUrl(@Nullable final String note);
    }

    /**
     * Receives the editable presenter's output. Several of its methods are reached from callbacks
     * with different names, for example AliasView.showError calls showTitle and
     * AvatarUploadView.hideProgress calls finishScreen, so trace the wiring below before changing
     * either side.
     */
    protected interface ProfileView extends ContextProvider {
        void showTitle(@NonNull String title);
        void showName(@NonNull String alias);
        void showAddress(@NonNull String address);
        void showStatus(@NonNull UserFlags flags);
        void showLastSeen(final long time, @Nullable final String awayInfo);
        void showNote(@Nullable final String note);

        void showBlocked();
        void closeScreen();
        void showProfile(@NonNull UserDetailState userDetailState);
        void showCode(int code);
        void showPhoto(@NonNull Gift gift);
        void showEmptyList();
        void showEmpty();
        void setOnline(boolean online);

        void refresh();
        void showLoadingView();
        void hideLoading();
        void finishScreen();
        void showError(@NonNull String message);
    }

    /**
     * The editable presenter for the signed-in user. It owns seven sub-presenters, each reporting
     * through one of the callbacks declared below, and combines their results into profile.
     */
    private class RegisteredUserPresenter implements DetailPresenter {
        @NonNull
        private final ProfileFacade resources;

        /**
         * Accumulates data from every callback. This one instance is handed to each
         * view.showProfile call, so the view always receives the latest merged values.
         */
        @NonNull
        private final UserDetailState profile = new UserDetailState(true);

        @NonNull
        private final ProfileView view;

        /**
         * hasUserInfo is set only by showAvatar, and hasContacts only by showContact. Nothing
         * resets them, not even stop, so once both are true every later callback that calls
         * notifyIfReady publishes profile again.
         */
        private boolean hasUserInfo = false;
        private boolean hasContacts = false;

        @NonNull
        private final PrivacySettingsPresenter infoPresenter;

        @NonNull
        private final AvatarUploadPresenter photoPresenter;

        @NonNull
        private final LoadingController statusPresenter;

        @NonNull
        private final ContactDetailPresenter contactsPresenter;

        @NonNull
        private final AliasPresenter detailPresenter;

        @NonNull
        private final ReceivedGiftPresenter listPresenter;

        @NonNull
        private final AnalyticsTracker loader;

        @NonNull
        private final UserIdPresenter imagePresenter;

        /**
         * Stores the timestamp reported by the user-id presenter in profile, then retries
         * publishing.
         */
        @NonNull
        private final UserIdView historyCallback = new UserIdView() {
            @Override
            public void showUserId(final long timestamp) {
                profile.setTimestamp(timestamp);
                notifyIfReady();
            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        /**
         * Only the gift list is stored in profile. Gift details, the user and the gift note go
         * straight to showPhoto, showNote and showLastSeen. showLoadError has an empty body, and
         * notifyIfReady does not wait for gifts, so a failed gift load leaves the tags unset
         * without holding back the profile.
         */
        @NonNull
        private final ReceivedGiftView photosCallback = new ReceivedGiftView() {
            @Override
            public void showGiftList(@NonNull final List<Gift> list) {
                profile.setTags(list);
                notifyIfReady();
            }

            @Override
            public void showGiftDetails(@NonNull final Gift gift) {
                view.showPhoto(gift);
            }

            @Override
            public void showUser(@Nullable final String alias) {
                view.showNote(alias);
            }

            @Override
            public void showGiftNote(final long creationTime, @Nullable final String note) {
                view.showLastSeen(creationTime, note);
            }

            @Override
            public void showLoadError() {

            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        /**
         * Only showAlias changes profile. Upgrade prompt, cooldown and error pass straight through
         * to refresh, showAddress and showTitle.
         */
        @NonNull
        private final AliasView tabsCallback = new AliasView() {
            @Override
            public void showAlias(@NonNull final String alias) {
                profile.setAlias(alias);
                notifyIfReady();
            }

            @Override
            public void showUpgradePrompt() {
                view.refresh();
            }

            @Override
            public void showCooldown(@NonNull final String newTitle) {
                view.showAddress(newTitle);
            }

            @Override
            public void showError(@NonNull final String newAlias) {
                view.showTitle(newAlias);
            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        /**
         * showAvatar is the only place in this presenter where hasUserInfo becomes true. The other
         * methods relay upload and navigation events to view methods with different names, for
         * example openEditProfile calls hideLoading and showUploadSuccess calls showBlocked.
         */
        @NonNull
        private final AvatarUploadView profileCallback = new AvatarUploadView() {
            @Override
            public void showAvatar(@NonNull final UserProfile profile1) {
                hasUserInfo = true;
                profile.updateFromProfile(profile1);
                notifyIfReady();
            }

            @Override
            public void showPhotoPicker() {
                view.showEmpty();
            }

            @Override
            public void hideProgress() {
                view.finishScreen();
            }

            @Override
            public void showUploadSuccess() {
                view.showBlocked();
            }

            @Override
            public void showUploadError() {
                view.showEmptyList();
            }

            @Override
            public void showProgress() {
                view.showLoadingView();
            }

            @Override
            public void showMessage(@NonNull final String message) {
                view.showError(message);
            }

            @Override
            public void openEditProfile() {
                view.hideLoading();
            }

            @Override
            public void closeScreen() {
                view.closeScreen();
            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        @NonNull
        private final ContactDetailView contactsCallback = new ContactDetailView() {
            // A null contact still counts as an answer: hasContacts is set and the readiness check
            // runs, and only the merge into profile is skipped.
            @Override
            public void showContact(@Nullable final Contact contact) {
                hasContacts = true;
                if (contact != null) {
                    profile.updateFromContact(contact);
                }
                notifyIfReady();
            }

            // Has an empty body, so only showContact results feed the state.
            @Override
            public void updateContact(@NonNull final Contact contact) {

            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        /**
         * showPrivacy is the only method here that touches profile, through setFriend. The alias,
         * the message code and the status flags go straight to the view.
         */
        @NonNull
        private final PrivacySettingsView userCallback = new PrivacySettingsView() {
            @Override
            public void showAlias(@NonNull final String alias) {
                view.showName(alias);
            }

            @Override
            public void showMessage(final int message) {
                view.showCode(message);
            }

            @Override
            public void showPrivacy(final boolean isFriendsOnly) {
                profile.setFriend(isFriendsOnly);
                notifyIfReady();
            }

            @Override
            public void showStatus(@NonNull final UserFlags flags) {
                view.showStatus(flags);
            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        /**
         * LoadingController's loading flag is shown through view.setOnline: true while loading,
         * false otherwise.
         */
        @NonNull
        private final LoadingView infoCallback = new LoadingView() {
            @Override
            public void setLoading(final boolean isLoading) {
                view.setOnline(isLoading);
            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        /**
         * Creates all seven sub-presenters but starts none of them; start does that. Each
         * sub-presenter gets its own callback plus the shared connection hub, scheduler and
         * ProfileFacade. The gift presenter is given a null alias, whereas the read-only presenter
         * passes the viewed alias.
         */
        public RegisteredUserPresenter(@NonNull final ProfileView view,
                                       @NonNull final ConnectionHub connect, @NonNull final Scheduler executor,
                                       @NonNull final ProfileFacade registry, @NonNull final ContactFacade roster,
                                       @NonNull final SessionState analytic, @NonNull final AnalyticsTracker loader,
                                       @NonNull final ImageManager cache) {
            this.view = view;
            this.resources = registry;
            this.loader = loader;
            this.infoPresenter = new PrivacySettingsPresenter(userCallback, connect, executor, registry, analytic);
            this.photoPresenter = new AvatarUploadPresenter(profileCallback, connect, executor, registry, cache,
                    analytic);
            this.statusPresenter = new LoadingController(infoCallback);
            // The alias is read once here at construction; start passes it in again before the
            // contact presenter runs.
            this.contactsPresenter = new ContactDetailPresenter(contactsCallback, registry.getAlias(), connect,
                    executor, registry, roster);
            this.detailPresenter = new AliasPresenter(tabsCallback, connect, executor, registry, loader);
            this.listPresenter = new ReceivedGiftPresenter(photosCallback, null, connect, executor, registry);
            this.imagePresenter = new UserIdPresenter(historyCallback, connect, executor, registry);
        }

        /**
         * Publishing gate: while only one of the two flags is set, callbacks just update profile.
         * Example: the alias arrives first and nothing is shown; the contact answers and still
         * nothing is shown; the avatar profile arrives and showProfile fires with the alias, the
         * contact data and the profile merged.
         */
        private void notifyIfReady() {
            if (hasContacts && hasUserInfo) {
                view.showProfile(profile);
            }
        }

        /**
         * Starts every sub-presenter and then records the screen view. Calling start again after
         * stop repeats all of this, including the tracking call.
         */
        @Override
        public void start() {
            infoPresenter.start();
            photoPresenter.start();
            statusPresenter.start();
            // Passes the facade's current alias just before this presenter starts, so the contact
            // lookup uses the alias at start time rather than only the copy taken in the
            // constructor.
            contactsPresenter.setUsername(resources.getAlias());
            contactsPresenter.start();
            detailPresenter.start();
            listPresenter.start();
            imagePresenter.start();

            loader.trackProfileScreen();
        }

        /**
         * Stops the same seven sub-presenters in the order they were started. The flags and
         * profile keep their values, so a restart publishes as soon as any callback fires.
         */
        @Override
        public void stop() {
            infoPresenter.stop();
            photoPresenter.stop();
            statusPresenter.stop();
            contactsPresenter.stop();
            detailPresenter.stop();
            listPresenter.stop();
            imagePresenter.stop();
        }

        /**
         * From here on every method only forwards. Gift actions go to listPresenter, alias actions
         * to detailPresenter, status and privacy actions to infoPresenter, and photo and screen
         * actions to photoPresenter.
         */
        @Override
        public void showUser() {
            listPresenter.showUser();
        }

        @Override
        public void onGiftSelected(@NonNull final Gift gift) {
            listPresenter.onGiftSelected(gift);
        }

        @Override
        public void showGiftWithNote(@NonNull final Gift gift) {
            listPresenter.showGiftWithNote(gift);
        }

        @Override
        public void changeAlias(@NonNull final String description) {
            detailPresenter.changeAlias(description);
        }

        @Override
        public void setStatusText(@NonNull final String statusText) {
            infoPresenter.setStatusText(statusText);
        }

        @Override
        public void changeStatus(@NonNull final UserFlags flags) {
            infoPresenter.changeStatus(flags);
        }

        @Override
        public void onChangePhotoClicked() {
            photoPresenter.onChangePhotoClicked();
        }

        /**
         * Goes to LoadingController, whose resulting state comes back through infoCallback as
         * setOnline.
         */
        @Override
        public void hideLoading() {
            statusPresenter.hideLoading();
        }

        @Override
        public void onCancelClicked() {
            photoPresenter.onCancelClicked();
        }

        @Override
        public void onAliasRequested() {
            detailPresenter.onAliasRequested();
        }

        @Override
        public void cancelPendingStatus(final boolean doNotAskAnymore) {
            infoPresenter.cancelPendingStatus(doNotAskAnymore);
        }

        @Override
        public void confirmPendingStatus(final boolean doNotAskAnymore) {
            infoPresenter.confirmPendingStatus(doNotAskAnymore);
        }

        @Override
        public void refreshPrivacy() {
            infoPresenter.refreshPrivacy();
        }

        @Override
        public void uploadAvatar(@NonNull final String path) {
            photoPresenter.uploadAvatar(path);
        }

        @Override
        public void showCurrentStatus() {
            infoPresenter.showCurrentStatus();
        }

        /**
         * Maps to the alias presenter's onResume, not to its start.
         */
        @Override
        public void resumeAlias() {
            detailPresenter.onResume();
        }

        @Override
        public void onEditProfileClicked() {
            photoPresenter.onEditProfileClicked();
        }

        @Override
        public void onCloseClicked() {
            photoPresenter.onCloseClicked();
        }
    }

    /**
     * The read-only presenter for another user's alias. Its three sub-presenters all receive that
     * alias, and results go to a DetailNavigator as navigation calls rather than to a ProfileView.
     */
    private class ContactProfilePresenter implements DetailPresenter {
        @NonNull
        private final DetailNavigator view;

        /**
         * Built with false here, whereas the editable presenter passes true.
         */
        @NonNull
        private final UserDetailState profile = new UserDetailState(false);

        public boolean hasUserInfo = false;
        public boolean hasContacts = false;

        @NonNull
        private final UserProfilePresenter infoPresenter;

        @NonNull
        private final ContactDetailPresenter contactsPresenter;

        @NonNull
        private final ReceivedGiftPresenter photosPresenter;

        @NonNull
        private final UserProfileView profileCallback = new UserProfileView() {
            // Marks the profile as delivered, merges it into the state, then retries publishing.
            @Override
            public void showProfile(@NonNull final UserProfile userProfile) {
                hasUserInfo = true;
                profile.updateFromProfile(userProfile);
                notifyIfReady();

            }

            // A failed profile load also sets hasUserInfo, so the profile still opens once
            // contacts answer. In that case it carries only what the contact and gift callbacks
            // supplied.
            @Override
            public void showError() {
                hasUserInfo = true;
                notifyIfReady();
            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        @NonNull
        private final ContactDetailView contactsCallback = new ContactDetailView() {
            @Override
            public void showContact(@Nullable final Contact contact) {
                hasContacts = true;
                if (contact != null) {
                    profile.updateFromContact(contact);
                }
                notifyIfReady();
            }

            @Override
            public void updateContact(@NonNull final Contact contact) {

            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        @NonNull
        private final ReceivedGiftView photosCallback = new ReceivedGiftView() {
            // Stores the gifts without calling notifyIfReady, so this call alone never triggers
            // openProfile. The gifts reach the navigator only as part of a profile opened by a
            // profile or contact callback.
            @Override
            public void showGiftList(@NonNull final List<Gift> list) {
                profile.setTags(list);
            }

            // Gift results here become navigation: details call openPhoto, the user calls openUrl,
            // and the note calls openChat with its creation time.
            @Override
            public void showGiftDetails(@NonNull final Gift photo) {
                view.openPhoto(photo);
            }

            @Override
            public void showUser(@Nullable final String username) {
                view.openUrl(username);
            }

            @Override
            public void showGiftNote(final long creationTime, @Nullable final String gifter) {
                view.openChat(creationTime, gifter);
            }

            @Override
            public void showLoadError() {

            }

            @NonNull
            @Override
            public Context getContext() {
                return view.getContext();
            }
        };

        /**
         * Every sub-presenter is keyed by the same alias, which may be null only if the factory's
         * check is bypassed.
         */
        public ContactProfilePresenter(@NonNull final DetailNavigator view, @Nullable final String alias,
                                       @NonNull final Scheduler executor, @NonNull final ConnectionHub connection,
                                       @NonNull final ProfileFacade registry, @NonNull final ContactFacade roster) {
            this.view = view;
            this.infoPresenter = new UserProfilePresenter(profileCallback, alias, executor, connection, registry);
            this.contactsPresenter = new ContactDetailPresenter(contactsCallback, alias, connection, executor,
                    registry, roster);
            this.photosPresenter = new ReceivedGiftPresenter(photosCallback, alias, connection, executor, registry);
        }

        /**
         * The same gate as in the editable presenter, except that it calls openProfile. Once both
         * flags are set, each later call opens the profile again.
         */
        private void notifyIfReady() {
            if (hasUserInfo && hasContacts) {
                view.openProfile(profile);
            }
        }

        /**
         * Starts gifts first, then contacts, then the profile; stop runs the reverse order.
         */
        @Override
        public void start() {
            photosPresenter.start();
            contactsPresenter.start();
            infoPresenter.start();
        }

        @Override
        public void stop() {
            infoPresenter.stop();
            contactsPresenter.stop();
            photosPresenter.stop();
        }

        @Override
        public void showUser() {
            photosPresenter.showUser();
        }

        @Override
        public void onGiftSelected(@NonNull final Gift gift) {
            photosPresenter.onGiftSelected(gift);
        }

        @Override
        public void showGiftWithNote(@NonNull final Gift gift) {
            photosPresenter.showGiftWithNote(gift);
        }

        /**
         * From here on every editing action has an empty body, so another user's profile cannot be
         * changed through this presenter.
         */
        @Override
        public void changeAlias(@NonNull final String s) {

        }

        @Override
        public void setStatusText(@NonNull final String s) {

        }

        @Override
        public void changeStatus(@NonNull final UserFlags userFlags) {

        }

        @Override
        public void onChangePhotoClicked() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void onCancelClicked() {

        }

        @Override
        public void onAliasRequested() {

        }

        @Override
        public void cancelPendingStatus(final boolean doNotAskAnymore) {

        }

        @Override
        public void confirmPendingStatus(final boolean doNotAskAnymore) {

        }

        @Override
        public void refreshPrivacy() {

        }

        @Override
        public void uploadAvatar(@NonNull final String path) {

        }

        @Override
        public void showCurrentStatus() {

        }

        @Override
        public void resumeAlias() {

        }

        @Override
        public void onEditProfileClicked() {

        }

        @Override
        public void onCloseClicked() {

        }
    }
}
