/*
 * Singleton stream predicate that keeps only RoomUsers whose isOnAir is true; the ON_AIR filter
 * applies it first.
 */
package com.fenrera.solmeria.app.room.userlist;

import java8.util.function.Predicate;

final class OnAirPredicate implements Predicate {

    private static final OnAirPredicate INSTANCE = new OnAirPredicate();

    private OnAirPredicate() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object value) {
        return ((RoomUser) value).isOnAir();
    }
}
