/*
 * A presenter with no lifecycle work of its own: start and stop have empty bodies. Its only
 * action, showNotifications, resumes the session through the ConnectionFacade and then cancels the
 * pro-status notification, using the view only to obtain a Context.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.base.PresenterLifecycle;
import com.fenrera.solmeria.app.d.facade.ConnectionFacade;
import com.fenrera.solmeria.notification.NotificationSender;

public class UserDetailPresenter implements PresenterLifecycle {
    @NonNull
    private final ConnectionFacade model;

    @NonNull
    private final UserDetailView view;

    public UserDetailPresenter(@NonNull final ConnectionFacade model, @NonNull final UserDetailView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * The session is resumed before the notification is cancelled; any exception thrown by
     * resumeSession would skip the cancellation.
     */
    public void showNotifications() {
        model.resumeSession();
        NotificationSender.cancelProStatusNotification(view.getContext());
    }

    public interface UserDetailView extends ContextProvider {

    }
}
