/*
 * Singleton transformer that turns a StreamController into its Session snapshot via buildState,
 * for getRoomStates.
 */
package com.fenrera.solmeria.service.room.stream;

import com.fenrera.solmeria.utils.CollectionUtils;

final class RoomStateFunc implements CollectionUtils.Transformer {
    private static final RoomStateFunc INSTANCE = new RoomStateFunc();

    private RoomStateFunc() {
    }

    public static CollectionUtils.Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object room) {
        return ((StreamController) room).buildState();
    }
}
