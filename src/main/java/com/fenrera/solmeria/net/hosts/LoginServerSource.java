/*
 * Hands out one login server per call, alternating between two fixed lists of five hosts on port
 * 2779, each shuffled once in the constructor. Within the chosen list, the server with the lowest
 * use count wins, through ServerAddress's compareTo.
 */
package com.fenrera.solmeria.net.hosts;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class LoginServerSource implements ServerSource {
    private ArrayList<ServerAddress> primaryServers = null;

    private ArrayList<ServerAddress> secondaryServers = null;

    private boolean usePrimary = true;

    public LoginServerSource() {
        this.primaryServers = new ArrayList<>(Arrays.asList(
            new ServerAddress("auth0.service-a.example", 2779),
            new ServerAddress("auth2.service-a.example", 2779),
            new ServerAddress("auth4.service-a.example", 2779),
            new ServerAddress("auth6.service-a.example", 2779),
            new ServerAddress("auth8.service-a.example", 2779))
        );

        this.secondaryServers = new ArrayList<>(Arrays.asList(
            new ServerAddress("auth1.service-b.example", 2779),
            new ServerAddress("auth3.service-b.example", 2779),
            new ServerAddress("auth5.service-b.example", 2779),
            new ServerAddress("auth7.service-b.example", 2779),
            new ServerAddress("auth9.service-b.example", 2779))
        );

        Collections.shuffle(this.primaryServers);
        Collections.shuffle(this.secondaryServers);
    }

    @NonNull
    @Override
    public rx.Observable<ServerAddress> getServers() {
        // Toggled before use, and it starts true, so the first call picks from the secondary list,
        // the second from the primary, and so on.
        usePrimary = !usePrimary;
        // Collections.min uses compareTo, which compares use counts only, so among equal counts
        // the result depends on the shuffled order. The server is chosen when getServers is
        // called, not on subscription.
        return rx.Observable.just(Collections.min(usePrimary ? this.primaryServers : this.secondaryServers));
    }

    @Override
    public int getPriority() {
        // Reports 3, while getServers in this class always emits exactly one server.
        return 3;
    }
}
