/*
 * Outcomes that RoomManager.openRoom returns for a requested room.
 */
package com.fenrera.solmeria.service.room.stream;

public enum OpenResult {
    OK,
    ALREADY_OPENED,
    FAIL
}
