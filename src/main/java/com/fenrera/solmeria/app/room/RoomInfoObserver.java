package com.fenrera.solmeria.app.room;

import com.fenrera.solmeria.common.struct.NameFlag;

import reactive.functions.ResultCallback;

/**
 * Forwards stream values as rooms. A non-NameFlag value throws on the cast, and a null one fails
 * at room.isEnabled().
 */
final class RoomInfoObserver implements ResultCallback {

    private final RoomPresenter presenter;

    private RoomInfoObserver(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(RoomPresenter presenter) {
        return new RoomInfoObserver(presenter);
    }

    @Override
    public void accept(Object data) {
        presenter.onRoomChanged((NameFlag) data);
    }
}
