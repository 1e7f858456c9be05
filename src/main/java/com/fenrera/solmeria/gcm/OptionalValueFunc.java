package com.fenrera.solmeria.gcm;

import d.d.o;

import java8.util.Optional;

/**
 * Stateless and shared; applies c() to an Optional input.
 */
final class OptionalValueFunc implements o {
    private static final OptionalValueFunc INSTANCE;

    static {
        INSTANCE = new OptionalValueFunc();
    }

    private OptionalValueFunc() {
    }

    public static o instance() {
        return OptionalValueFunc.INSTANCE;
    }

    /**
     * The input must be an Optional, or the cast throws.
     */
    @Override
    public Object a(Object optional) {
        return Optional.class.cast(optional).c();
    }
}
