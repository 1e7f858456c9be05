/*
 * Adapts the room connection-status stream to the inputs presenter. RoomInputsPresenter subscribes
 * an instance in onUpdate, and each emitted value is cast and handed to onConnectionStateChanged.
 */
package com.fenrera.solmeria.app.room.inputs;

import rx.functions.Action1;

import com.fenrera.solmeria.common.struct.ConnectionState2;

final class ConnectionStateListener implements Action1 {

    private final RoomInputsPresenter presenter;

    private ConnectionStateListener(final RoomInputsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final RoomInputsPresenter presenter) {
        return new ConnectionStateListener(presenter);
    }

    @Override
    public void call(final Object result) {
        // The cast throws ClassCastException for any value that is not a ConnectionState2.
        presenter.onConnectionStateChanged((ConnectionState2) result);
    }

}
