/*
 * Stateless singleton Func1 that turns an InetAddress into its textual IP address.
 * ServerAddress.resolveAddresses uses it before each address becomes a new ServerAddress.
 */
package com.fenrera.solmeria.net.hosts;

import rx.functions.Func1;

import java.net.InetAddress;

final class HostAddressFunction implements Func1 {
    private static final HostAddressFunction INSTANCE = new HostAddressFunction();

    private HostAddressFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object inetAddress) {
        return ((InetAddress) inetAddress).getHostAddress();
    }
}
