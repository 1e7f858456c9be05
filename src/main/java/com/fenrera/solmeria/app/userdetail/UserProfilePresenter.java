/*
 * Loads one profile by the id given at construction and shows it, or shows an error if the stream
 * fails. The repository emits Optional values. UserLoadedAction routes them into onUserLoaded, and
 * UserLoadErrorAction routes failures into logError.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.StickerSetInfo2;

import rx.Scheduler;

import java8.util.Optional;

public class UserProfilePresenter extends BasePresenter {

    @Nullable
    private String userId = null;
    @NonNull
    private final ProfileFacade repository;
    @NonNull
    private final UserProfileView view;

    public UserProfilePresenter(@NonNull UserProfileView view,
                                @Nullable String userId,
                                @NonNull Scheduler networkThread,
                                @NonNull ConnectionHub connection,
                                @NonNull ProfileFacade repository) {
        super(connection, networkThread);
        this.view = view;
        this.userId = userId;
        this.repository = repository;
    }

    @Override
    protected void onLoad() {
        // With a null id nothing is subscribed, so neither a profile nor an error is ever shown.
        if (userId != null) {
            subscribe(repository.observeAlias(userId),
                      UserLoadedAction.of(this),
                      UserLoadErrorAction.of(this));
        }
    }

    void onUserLoaded(Optional profile) {
        // An empty Optional is skipped and the view is left as it was. A present value must be a
        // StickerSetInfo2, or the cast fails.
        if (profile.isPresent()) {
            view.showProfile(new UserProfile((StickerSetInfo2) profile.get()));
        }
    }

    void logError(Throwable error) {
        view.showError();
    }
}
