package com.fenrera.solmeria.config;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.net.hosts.ServerAddress;
import com.fenrera.solmeria.net.hosts.ServerSource;

public class SessionEvent implements ServerSource {

    private final String username;
    private final int attempt;

    public SessionEvent(String username, int attempt) {
        this.username = username;
        this.attempt = attempt;
    }

    @NonNull
    @Override
    public rx.Observable<ServerAddress> getServers() {
        ServerAddress address = new ServerAddress(username, attempt);
        return rx.Observable.just(address);
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
