package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.net.hosts.ServerAddress;

import java.util.List;

/**
 * The pool's callback until a real one is set: the loaded list is dropped.
 */
final class ListAcceptor implements ConnectionPool.GiftsCallback {

    private static final ListAcceptor INSTANCE = new ListAcceptor();

    private ListAcceptor() {
    }

    public static ListAcceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public void onGiftsLoaded(@NonNull List<ServerAddress> info) {
        ConnectionPool.access$3200(info);
    }
}
