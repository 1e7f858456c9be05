package com.fenrera.solmeria.app.room;

import com.fenrera.solmeria.common.struct.ConnectionState2;

import reactive.functions.ResultCallback;

final class ConnectionStateObserver implements ResultCallback {

    private final RoomPresenter presenter;

    private ConnectionStateObserver(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(RoomPresenter presenter) {
        return new ConnectionStateObserver(presenter);
    }

    @Override
    public void accept(Object data) {
        presenter.onConnectionStateChanged((ConnectionState2) data);
    }
}
