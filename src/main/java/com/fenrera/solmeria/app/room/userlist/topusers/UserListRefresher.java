/*
 * Limits user list refreshes to at most one per five seconds: refreshIfDue asks the room session
 * to refresh users and clears the server-open flag only when enough time has passed. Its start and
 * stop hooks do nothing.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.PresenterLifecycle;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;

public class UserListRefresher implements PresenterLifecycle {
    private static final long REFRESH_INTERVAL_MS = 5000L;

    @NonNull
    private final RoomSessionFacade repository;
    @NonNull
    private final SessionState settings;

    /**
     * Zero at first, so the first call with a normal clock refreshes.
     */
    private long lastRefreshTime;

    public UserListRefresher(@NonNull final RoomSessionFacade repository, @NonNull final SessionState settings) {
        this.repository = repository;
        this.settings = settings;
    }

    @Override
    public void start() {
        // No action
    }

    @Override
    public void stop() {
        // No action
    }

    public void refreshIfDue() {

        final long now = System.currentTimeMillis();
        // For example, with the last refresh at 10000 ms a call at 14999 is skipped and one at
        // 15000 refreshes; a clock set backwards gives a negative difference, so calls skip until
        // it catches up.
        if (now - lastRefreshTime >= REFRESH_INTERVAL_MS) {
            repository.refreshUsers();
            settings.setServerOpen(false);
            lastRefreshTime = now;
        }
    }
}
