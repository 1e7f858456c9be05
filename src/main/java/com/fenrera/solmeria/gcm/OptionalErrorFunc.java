/*
 * TokenFetcher.fetchToken uses it as the map step after the OptionalValueFunc filter, so it only
 * receives present tokens and emits the bare String; for an empty Optional, get() would throw.
 */
package com.fenrera.solmeria.gcm;

import rx.functions.Func1;

import java8.util.Optional;

/**
 * Stateless and shared; applies get() to an Optional input.
 */
final class OptionalErrorFunc implements Func1 {
    private static final OptionalErrorFunc INSTANCE;

    static {
        INSTANCE = new OptionalErrorFunc();
    }

    private OptionalErrorFunc() {
    }

    public static Func1 instance() {
        return OptionalErrorFunc.INSTANCE;
    }

    @Override
    public Object call(Object optional) {
        return Optional.class.cast(optional).get();
    }
}
