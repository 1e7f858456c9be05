package com.fenrera.solmeria.app.room.inputs;

import com.fenrera.solmeria.common.struct.ConnectionState2;

/**
 * Adapts the subscription callback to the presenter; the result must be a ConnectionState2 or the
 * cast throws.
 */
final class ConnectionStateListener implements d.d.c_2 {

    private final RoomInputsPresenter presenter;

    private ConnectionStateListener(final RoomInputsPresenter presenter) {
        this.presenter = presenter;
    }

    public static d.d.c_2 create(final RoomInputsPresenter presenter) {
        return new ConnectionStateListener(presenter);
    }

    @Override
    public void a(final Object result) {
        presenter.onConnectionStateChanged((ConnectionState2) result);
    }

}
