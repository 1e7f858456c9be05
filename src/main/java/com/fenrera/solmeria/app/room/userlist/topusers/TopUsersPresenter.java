/*
 * Offline variant of the top users presenter: it keeps the base start, which sets the extreme and
 * free sections from membership, then forces the extreme section visible and loads the list from
 * the user content repository. The load runs on the IO scheduler and is delivered on the main
 * thread to the view; errors are only logged. Live updates and all click handlers are turned off
 * by empty overrides.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.session.UserContentRepository;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopUsersPresenter extends UserListPresenter {
    private static final String TAG = TopUsersPresenter.class.getSimpleName();

    @Nullable
    private Subscription subscription = null;

    @NonNull
    private final UserContentRepository repository;
    @NonNull
    private final UserListView view2;

    public TopUsersPresenter(@NonNull final UserListView view) {
        super(SessionManager.getInstance().getConnectionHub(), SessionManager.getInstance().getExecutor(),
                SessionManager.getInstance().getRoomSessionFacade(), SessionManager.getInstance().getServiceFacade(),
                SessionManager.getInstance().getProfileFacade(), view);

        // view2 keeps its own reference because the base class's view field is private.
        this.repository = SessionManager.getInstance().getUserContentRepository();
        this.view2 = view;
    }

    @Override
    public void start() {
        super.start();
        view2.setExtremeVisible(true);
        // Stored so stop can cancel the load; each start replaces it with a new subscription.
        subscription = repository.loadUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ListConsumer.of(view2), ErrorConsumer.getInstance());
    }

    static void handleError(final Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    @Override
    public void stop() {
        super.stop();
        if (subscription != null) {
            // Cancelling on stop keeps a late result from reaching views that are no longer shown.
            subscription.unsubscribe();

        }
    }

    /**
     * Left empty so the base class's subscriptions to the live top-user, name and loading streams
     * are never made here.
     */
    @Override
    protected void onUpdate() {
        // No action
    }

    @Override
    public void applySchedulers(@NonNull final TopUser user) {
        // No action
    }

    @Override
    public void onUserLongClick(@NonNull final TopUser user) {
        // No action
    }

    @Override
    public void refresh() {
        // no action
    }
}
