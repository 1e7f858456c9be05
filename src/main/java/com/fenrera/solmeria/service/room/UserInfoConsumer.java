/*
 * Routes each UserInfo from the service connection's room-config stream to
 * RoomManager.applyRoomInfo, which records the username as the current channel and updates the
 * connection config.
 */
package com.fenrera.solmeria.service.room;

import com.fenrera.solmeria.service.profile.UserInfo;

import rx.functions.Action1;

final class UserInfoConsumer implements Action1 {
    private final RoomManager roomManager;

    private UserInfoConsumer(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    public static Action1 create(RoomManager roomManager) {
        return new UserInfoConsumer(roomManager);
    }

    private static Action1 wrap(RoomManager roomManager) {
        return new UserInfoConsumer(roomManager);
    }

    @Override
    public void call(Object value) {
        // A null value is accepted, and applyRoomInfo then clears the current channel.
        roomManager.applyRoomInfo((UserInfo) value);
    }
}
