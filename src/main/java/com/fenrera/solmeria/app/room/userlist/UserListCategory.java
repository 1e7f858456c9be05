/*
 * Three user-list categories; their ordinals are used directly as tab positions in the container
 * fragment, so the declaration order matters.
 */
package com.fenrera.solmeria.app.room.userlist;

public enum  UserListCategory {
    ALL,
    ON_AIR,
    TOP
}
