/*
 * Supplies resolved addresses for a list of servers given by the caller. Each getServers call
 * shuffles the list, keeps the first getPriority() entries and resolves each one on the io
 * scheduler through ResolveFunction.
 */
package com.fenrera.solmeria.net.hosts;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class ListServerSource implements ServerSource {
    private static final String TAG = ListServerSource.class.getSimpleName();

    private final List<ServerAddress> servers;
    private int priority;

    public ListServerSource(@NonNull List<ServerAddress> servers) throws IllegalArgumentException {
        this(servers, 5);
    }

    public ListServerSource(@NonNull List<ServerAddress> servers, int priority) throws IllegalArgumentException {
        this.priority = priority;

        // An empty list is rejected after priority has been stored. The list reference itself is
        // kept, so later changes by the caller show up here.
        if (servers.isEmpty()) {
            throw new IllegalArgumentException();
        }

        this.servers = servers;
    }

    @NonNull
    @Override
    public rx.Observable<ServerAddress> getServers() {
        // Shuffles the stored list in place, so the list must allow replacing elements.
        Collections.shuffle(this.servers);

        // limit comes before flatMap, so only that many hosts are looked up. With priority 5 and
        // eight servers, five lookups give up to five addresses, and fewer if a name fails to
        // resolve.
        return rx.Observable.from(this.servers)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .limit(getPriority())
            .flatMap(ResolveFunction.getInstance());
    }

    @Override
    public int getPriority() {
        return priority;
    }
}
