/*
 * Supplies up to two candidates from a fixed list of ten edge hosts on port 2790, in an order
 * shuffled once per instance. getServers skips any server whose use count is above zero, via
 * IsUnusedPredicate, and caps the count at getPriority().
 */
package com.fenrera.solmeria.net.hosts;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EsServerSource implements ServerSource {
    private static final String TAG = EsServerSource.class.getSimpleName();
    
    private static final int DEFAULT_PORT = 2790;

    private final List<ServerAddress> servers = Arrays.asList(
        new ServerAddress("edge0.service-a.example", DEFAULT_PORT),
        new ServerAddress("edge1.service-a.example", DEFAULT_PORT),
        new ServerAddress("edge2.service-a.example", DEFAULT_PORT),
        new ServerAddress("edge3.service-a.example", DEFAULT_PORT),
        new ServerAddress("edge4.service-a.example", DEFAULT_PORT),
        new ServerAddress("edge5.service-a.example", DEFAULT_PORT),
        new ServerAddress("edge6.service-a.example", DEFAULT_PORT),
        new ServerAddress("edge7.service-a.example", DEFAULT_PORT),
        new ServerAddress("edge8.service-a.example", DEFAULT_PORT),
        new ServerAddress("edge9.service-a.example", DEFAULT_PORT)
    );

    {
        // Arrays.asList supports replacing elements, so the shuffle reorders the fixed-size list
        // in place, once per instance.
        Collections.shuffle(servers);
    }

    @Override
    @NonNull
    public rx.Observable<ServerAddress> getServers() {
        return rx.Observable.from(servers)
            .filter(IsUnusedPredicate.getInstance())
            .limit(getPriority());
    }

    /**
     * Shared with IsUnusedPredicate; it is true as long as acquireHost has never been called on
     * the server.
     */
    static Boolean isUnused(ServerAddress server) {
        return !server.isInUse();
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
