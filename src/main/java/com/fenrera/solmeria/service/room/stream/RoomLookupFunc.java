/*
 * Mapping step for observeRoom that picks one room's frame out of each polled rooms map by exact
 * key, yielding null when the key is absent.
 */
package com.fenrera.solmeria.service.room.stream;

import com.fenrera.solmeria.media.play.VideoFrame2;

import rx.functions.Func1;

import java.util.Map;

final class RoomLookupFunc implements Func1 {
    private final String roomName;

    private RoomLookupFunc(String roomName) {
        this.roomName = roomName;
    }

    public static Func1 create(String roomName) {
        return new RoomLookupFunc(roomName);
    }

    @Override
    public Object call(Object roomsMap) {
        return RoomManager.findRoom(this.roomName, (Map<String, VideoFrame2>) roomsMap);
    }
}
