package com.fenrera.solmeria.gcm;

import d.d.o;

import java8.util.Optional;

/**
 * Stateless and shared; applies b() to an Optional input.
 */
final class OptionalErrorFunc implements o {
    private static final OptionalErrorFunc INSTANCE;

    static {
        INSTANCE = new OptionalErrorFunc();
    }

    private OptionalErrorFunc() {
    }

    public static o instance() {
        return OptionalErrorFunc.INSTANCE;
    }

    /**
     * The input must be an Optional, or the cast throws.
     */
    @Override
    public Object a(Object optional) {
        return Optional.class.cast(optional).b();
    }
}
