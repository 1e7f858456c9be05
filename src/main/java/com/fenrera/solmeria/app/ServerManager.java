package com.fenrera.solmeria.app;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.session.SessionManager;

/**
 * The room server side of the session as the older screens see it.
 */
public class ServerManager {

    private static final ServerManager INSTANCE = new ServerManager();

    private ServerManager() {
    }

    @NonNull
    public static ServerManager getInstance() {
        return INSTANCE;
    }

    /**
     * True once the room service is bound.
     */
    public boolean isReady() {
        return SessionManager.getInstance().getRoomServiceConnector().isBound();
    }
}
