/*
 * Receives connection-level events from NetworkClient: the remapped status code, channel changes,
 * server errors, per-user updates and close. NetworkClient starts with a ServerListenerAdapter and
 * switches to a new one on disconnect, so events raised after that are dropped.
 */
package com.fenrera.solmeria.service.room.model;

import android.support.annotation.NonNull;

public interface ServerListener {
    void onServerStatus(int online, boolean trust, boolean crowded);

    void onChannelChanged(@NonNull String name, boolean locked);

    void onServerError(@NonNull String error);

    void onUserUpdated(@NonNull String user, boolean canAccess);

    void onClosed();

    class ServerListenerAdapter implements ServerListener {

        @Override
        public void onServerStatus(int online, boolean trust, boolean crowded) {

        }

        @Override
        public void onChannelChanged(@NonNull String name, boolean locked) {

        }

        @Override
        public void onServerError(@NonNull String error) {

        }

        @Override
        public void onUserUpdated(@NonNull String user, boolean canAccess) {

        }

        @Override
        public void onClosed() {

        }
    }
}
