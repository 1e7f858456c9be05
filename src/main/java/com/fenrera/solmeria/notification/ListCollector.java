/*
 * Consumer that appends each accepted NotificationMessage to the list given at creation;
 * MessageStore.getMessages uses it as the last step of its stream.
 */
package com.fenrera.solmeria.notification;

import java.util.List;

import java8.util.function.Consumer;

/*package*/ final class ListCollector implements Consumer {

    private final List list;

    private ListCollector(List list) {
        this.list = list;
    }

    public static Consumer of(List list) {
        return new ListCollector(list);
    }

    private static Consumer newCollector(List list) {
        return new ListCollector(list);
    }

    @Override
    public void accept(Object o) {
        list.add((NotificationMessage) o);
    }

}
