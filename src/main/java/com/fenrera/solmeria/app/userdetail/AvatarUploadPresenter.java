/*
 * Drives the avatar screen. On load it subscribes to the profile stream and shows the avatar, and
 * it runs an avatar upload whose success and error callbacks update the view. Results come back
 * through small Action1 adapters that call the package-private onAvatarLoaded, onUploadComplete
 * and logError. The first start shows a one-time edit-profile hint guarded by a session flag, and
 * the click handlers forward straight to the view.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.image.ImageManager;
import com.fenrera.solmeria.common.struct.StickerPreview;
import com.fenrera.solmeria.log.LogHub;
import com.fenrera.solmeria.service.profile.UserInfo;

import rx.Scheduler;

public class AvatarUploadPresenter extends BasePresenter {

    private static final String TAG = AvatarUploadPresenter.class.getSimpleName();
    @NonNull
    private final AvatarUploadView view;
    @NonNull
    private final ProfileFacade repository;
    @NonNull
    private final ImageManager imageLoader;
    @NonNull
    private final SessionState preferences;

    public AvatarUploadPresenter(@NonNull AvatarUploadView view,
                                 @NonNull ConnectionHub connection,
                                 @NonNull Scheduler schedulers,
                                 @NonNull ProfileFacade repository,
                                 @NonNull ImageManager imageLoader,
                                 @NonNull SessionState preferences) {
        super(connection, schedulers);
        this.view = view;
        this.repository = repository;
        this.imageLoader = imageLoader;
        this.preferences = preferences;
    }

    @Override
    public void start() {
        super.start();
        // The flag is set right after the hint is shown, so later starts skip the hint for as long
        // as the flag stays on.
        if (!preferences.isFlagOn()) {
            view.showMessage(view.getContext().getString(R.string.edit_profile_offer));
            preferences.setFlag(true);
        }
    }

    @Override
    protected void onLoad() {
        // The saved profile is null until the server's arrives.
        subscribe(repository.observePresence().filter(info -> info != null), AvatarLoadedAction.of(this));
    }

    void onAvatarLoaded(UserInfo userInfo) {
        // The loaded profile is paired with the nickname read from the repository at this moment.
        // A later nickname change is therefore not shown until the next emission.
        view.showAvatar(new UserProfile(userInfo, repository.getNickname()));
    }

    public void onChangePhotoClicked() {
        view.showPhotoPicker();
    }

    public void uploadAvatar(@NonNull String avatarPath) {
        // Progress is shown first. The result goes to onUploadComplete on success or to logError
        // on failure, and neither of them calls hideProgress itself.
        view.showProgress();
        subscribe(repository.uploadAvatar(avatarPath),
                  UploadCompleteAction.of(this),
                  UploadErrorAction.of(this));
    }

    void onUploadComplete(StickerPreview preview) {
        // The returned preview is stored under its id in the image manager before success is
        // reported to the view.
        imageLoader.put(preview.getId(), preview.getPreview());
        view.showUploadSuccess();
    }

    void logError(Throwable error) {
        // Only the error message is logged, not the stack trace, and the view then shows its
        // generic upload error.
        LogHub.error(TAG, "Can't save avatar: " + error.getMessage());
        view.showUploadError();
    }

    public void onCancelClicked() {
        view.hideProgress();
    }

    public void onEditProfileClicked() {
        view.openEditProfile();
    }

    public void onCloseClicked() {
        view.closeScreen();
    }

    public interface AvatarUploadView extends ContextProvider {

        void showPhotoPicker();

        void showMessage(@NonNull String message);

        void showAvatar(@NonNull UserProfile profile);

        void hideProgress();

        void showProgress();

        void showUploadSuccess();

        void showUploadError();

        void openEditProfile();

        void closeScreen();

    }

}
