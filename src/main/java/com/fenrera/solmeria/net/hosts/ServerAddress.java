/*
 * Holds a host name and port plus a use counter, can resolve the host to one randomly chosen IP
 * address, and orders servers by use count alone. acquireHost is the only method here that raises
 * the counter; isUnused and the min lookup in LoginServerSource read it.
 */
package com.fenrera.solmeria.net.hosts;

import android.support.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServerAddress implements Comparable {
    private static final String TAG = ServerAddress.class.getSimpleName();

    private final String host;
    private final int port;
    /**
     * Starts at 0 and only grows through acquireHost; copies made by withHost start again at 0.
     */
    private int useCount;

    @Override
    public int compareTo(@NonNull Object o) {
        // Casts without checking, so an argument that is not a ServerAddress throws
        // ClassCastException.
        return compareWith((ServerAddress) o);
    }

    public ServerAddress(@NonNull String host, int port) {
        this.host = host;
        this.port = port;
        this.useCount = 0;
    }

    @NonNull
    public String acquireHost() {
        ++useCount;
        return host;
    }

    public boolean isInUse() {
        return useCount > 0;
    }

    @NonNull
    public rx.Observable<ServerAddress> resolveAddresses() {
        try {
            // The lookup blocks and runs when this method is called, not when the result is
            // subscribed to. Arrays.asList over the array allows the in-place shuffle.
            List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(host));
            Collections.shuffle(addresses);

            // Each address becomes its IP string and then a new ServerAddress on the same port.
            // take(1) keeps only the first, which is a random pick after the shuffle.
            return rx.Observable.from(addresses).map(HostAddressFunction.getInstance())
                .map(HostToServerFunction.forServer(this))
                .take(1);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // Reached only after an UnknownHostException, so an unresolvable name yields no items
        // rather than an error.
        return rx.Observable.empty();
    }

    final ServerAddress withHost(String newHost) {
        return new ServerAddress(newHost, port);
    }

    /**
     * Returns -1, 0 or +1 by use count alone, so different hosts with equal counts compare as 0.
     */
    static int compareByUseCount(ServerAddress server1, ServerAddress server2) {
        if (server1.useCount == server2.useCount) {
            return 0;
        } else {
            return server1.useCount > server2.useCount ? +1 : -1;
        }
    }

    public static Comparator<ServerAddress> byUseCountComparator() {
        return UseCountComparator.getInstance();
    }

    public int compareWith(@NonNull ServerAddress server) {
        return byUseCountComparator().compare(this, server);
    }

    public int getPort() {
        return port;
    }

    @NonNull
    public static ServerAddress parse(@NonNull String address) throws IllegalArgumentException {
        // Needs exactly one colon. For "host:", split drops the trailing empty string and leaves
        // one part, so it throws; an IPv6 literal gives too many parts and also throws. A
        // non-numeric port throws NumberFormatException, a subclass of IllegalArgumentException.
        // Example: "edge.example:2790" gives host edge.example and port 2790.
        String[] parts = address.split(":");
        if (parts.length != 2) {
            throw new IllegalArgumentException();
        }

        return new ServerAddress(parts[0], Integer.parseInt(parts[1]));
    }

    @Override
    public String toString() {
        return com.fenrera.solmeria.ClassNames.getName(this);
    }

    public int getUseCount() {
        return useCount;
    }
}
