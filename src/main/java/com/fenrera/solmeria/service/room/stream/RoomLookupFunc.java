package com.fenrera.solmeria.service.room.stream;

import com.fenrera.solmeria.media.play.VideoFrame;

import d.d.o;

import java.util.Map;

/**
 * Picks one room's frame out of the frame map, or null when that room is not in the map.
 */
final class RoomLookupFunc implements o {
    private final String roomName;

    private RoomLookupFunc(String roomName) {
        this.roomName = roomName;
    }

    public static o create(String roomName) {
        return new RoomLookupFunc(roomName);
    }

    @Override
    public Object a(Object roomsMap) {
        return RoomManager.findRoom(this.roomName, (Map<String, VideoFrame>) roomsMap);
    }
}
