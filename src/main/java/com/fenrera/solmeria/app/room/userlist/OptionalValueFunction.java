package com.fenrera.solmeria.app.room.userlist;

import java8.util.Optional;

/**
 * Maps each emitted Optional to the value it holds; what happens when it is empty depends on c().
 */
final class OptionalValueFunction implements d.d.o {

    private static final OptionalValueFunction INSTANCE = new OptionalValueFunction();

    private OptionalValueFunction() {
    }

    public static d.d.o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object optional) {
        return ((Optional) optional).c();
    }
}
