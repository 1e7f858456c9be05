package com.fenrera.solmeria.service.room;

import com.fenrera.solmeria.service.profile.UserInfo;

import d.d.c_2;

/**
 * Forwards user info from the room config stream, which may be null, to the manager.
 */
final class UserInfoConsumer implements c_2 {
    private final RoomManager roomManager;

    private UserInfoConsumer(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    public static c_2 create(RoomManager roomManager) {
        return new UserInfoConsumer(roomManager);
    }

    private static c_2 wrap(RoomManager roomManager) {
        return new UserInfoConsumer(roomManager);
    }

    @Override
    public void a(Object value) {
        // A null value is passed through, and the manager then clears its current room id.
        roomManager.applyRoomInfo((UserInfo) value);
    }
}
