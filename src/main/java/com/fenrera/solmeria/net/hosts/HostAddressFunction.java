package com.fenrera.solmeria.net.hosts;

import d.d.o;

import java.net.InetAddress;

final class HostAddressFunction implements o {
    private static final HostAddressFunction INSTANCE = new HostAddressFunction();

    private HostAddressFunction() {
    }

    public static o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object inetAddress) {
        return ((InetAddress) inetAddress).getHostAddress();
    }
}
