/*
 * Consumer that appends each stream element, cast to RoomUser, to the list it wraps; applyFilter
 * uses it to fill visibleUsers.
 */
package com.fenrera.solmeria.app.room.userlist;

import java.util.List;

import java8.util.function.Consumer;

final class ListCollector implements Consumer {

    private final List items;

    private ListCollector(List items) {
        this.items = items;
    }

    public static Consumer create(List items) {
        return new ListCollector(items);
    }

    @Override
    public void accept(Object value) {
        items.add((RoomUser) value);
    }
}
