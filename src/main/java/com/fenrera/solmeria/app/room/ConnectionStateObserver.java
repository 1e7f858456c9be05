/*
 * Adapts the untyped Action1 callback to RoomPresenter: each item from the status stream is cast
 * to ConnectionState2 and passed to onConnectionStateChanged, so an item of any other type throws
 * ClassCastException.
 */
package com.fenrera.solmeria.app.room;

import com.fenrera.solmeria.common.struct.ConnectionState2;

import rx.functions.Action1;

final class ConnectionStateObserver implements Action1 {

    private final RoomPresenter presenter;

    private ConnectionStateObserver(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(RoomPresenter presenter) {
        return new ConnectionStateObserver(presenter);
    }

    @Override
    public void call(Object data) {
        presenter.onConnectionStateChanged((ConnectionState2) data);
    }
}
