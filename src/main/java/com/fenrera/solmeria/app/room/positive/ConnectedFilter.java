/*
 * Stateless raw Func2 that combineLatest uses to merge connection state with busy state,
 * delegating to isConnectedAndIdle; one shared instance serves every call.
 */
package com.fenrera.solmeria.app.room.positive;

import com.fenrera.solmeria.common.struct.ConnectionState2;

import rx.functions.Func2;

final class ConnectedFilter implements Func2 {
    private static final Func2 INSTANCE = new ConnectedFilter();

    private ConnectedFilter() {
    }

    public static Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object o, final Object o2) {
        // Arguments arriving in another order or type fail here with ClassCastException.
        return PositiveBarPresenter.isConnectedAndIdle((ConnectionState2) o, (Boolean) o2);
    }
}
