package com.fenrera.solmeria.app.room.userlist;

import rx.functions.Func1;

import java8.util.Optional;

/**
 * Answers isPresent() for each emitted Optional, so as a filter it lets only non-empty ones through.
 */
final class OptionalValueFunction implements Func1 {

    private static final OptionalValueFunction INSTANCE = new OptionalValueFunction();

    private OptionalValueFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object optional) {
        return ((Optional) optional).isPresent();

    }
}
