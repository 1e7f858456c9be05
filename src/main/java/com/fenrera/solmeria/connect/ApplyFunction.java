package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.connect.hosts.ServerAddress;

/**
 * Its two args are a ServerAddress and a Long, passed on to RoomClient.access$9100.
 */
final class ApplyFunction implements rx.functions.Func2 {
    private static final ApplyFunction INSTANCE = new ApplyFunction();

    private ApplyFunction() {
    }

    public static rx.functions.Func2 instance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object arg0, Object arg1) {
        return RoomClient.access$9100((ServerAddress) arg0, (Long) arg1);
    }
}
