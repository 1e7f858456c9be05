package com.fenrera.solmeria.app.room.userlist;

import rx.functions.Func1;

import java8.util.Optional;

/**
 * Maps each emitted Optional to the value it holds; what happens when it is empty depends on c().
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
        return ((Optional) optional).c();
    }
}
