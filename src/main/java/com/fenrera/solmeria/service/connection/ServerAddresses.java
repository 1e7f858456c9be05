package com.fenrera.solmeria.service.connection;

import android.support.annotation.NonNull;
import android.util.Log;

import com.fenrera.solmeria.service.Tags;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Rendezvous servers of private calls, handed out in turn, and this device's own IPv4 addresses
 * that the peer may try directly.
 */
public class ServerAddresses {

    private static final String TAG = Tags.NETWORK_TAG + "." + ServerAddresses.class.getSimpleName();

    private static final int RENDEZVOUS_PORT = 2785;

    private final String[] hosts = {
            "p2p0.service-a.example",
            "p2p1.service-a.example",
            "p2p2.service-a.example",
    };

    private int next = 0;

    /**
     * The next rendezvous server; each call moves on to the following one, starting over after
     * the last.
     */
    @NonNull
    public synchronized InetSocketAddress nextAddress() {
        String host = hosts[next];
        next = (next + 1) % hosts.length;
        return new InetSocketAddress(host, RENDEZVOUS_PORT);
    }

    /**
     * Every IPv4 address of the interfaces that are up, loopback excluded.
     */
    @NonNull
    public static ArrayList<InetAddress> localIpv4Addresses() {
        ArrayList<InetAddress> result = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return result;
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        result.add(address);
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "", e);
        }
        return result;
    }
}
