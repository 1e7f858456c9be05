package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.connect.hosts.ServerAddress;

/**
 * Its two args are a ServerAddress and a Long, passed on to RoomClient.access$9100.
 */
final class ApplyFunction implements d.d.p {
    private static final ApplyFunction INSTANCE = new ApplyFunction();

    private ApplyFunction() {
    }

    public static d.d.p instance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object arg0, Object arg1) {
        return RoomClient.access$9100((ServerAddress) arg0, (Long) arg1);
    }
}
