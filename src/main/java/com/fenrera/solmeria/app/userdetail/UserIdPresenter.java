/*
 * Shows the user id held by the profile repository. On load it subscribes to the repository's
 * user-id stream, and each value goes straight to the view through UserIdAction, with no presenter
 * callback in between.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;

import rx.Scheduler;

public class UserIdPresenter extends BasePresenter {

    @NonNull
    private final UserIdView view;
    @NonNull
    private final ProfileFacade repository;

    public UserIdPresenter(@NonNull UserIdView view,
                           @NonNull ConnectionHub connection,
                           @NonNull Scheduler networkThread,
                           @NonNull ProfileFacade repository) {
        super(connection, networkThread);
        this.view = view;
        this.repository = repository;
    }

    @Override
    protected void onLoad() {
        // The base class's own load work runs before the id subscription is added.
        super.onLoad();
        subscribe(repository.getUserId(), UserIdAction.of(view));
    }

    public interface UserIdView extends ContextProvider {
        void showUserId(long userId);
    }
}
