/*
 * Adapts Action1 to RoomPresenter for the message-of-the-day stream: each item is cast to NameFlag
 * and handed to onRoomChanged, and an item of another type throws ClassCastException.
 */
package com.fenrera.solmeria.app.room;

import com.fenrera.solmeria.common.struct.NameFlag;

import rx.functions.Action1;

final class RoomInfoObserver implements Action1 {

    private final RoomPresenter presenter;

    private RoomInfoObserver(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(RoomPresenter presenter) {
        return new RoomInfoObserver(presenter);
    }

    @Override
    public void call(Object data) {
        presenter.onRoomChanged((NameFlag) data);
    }
}
