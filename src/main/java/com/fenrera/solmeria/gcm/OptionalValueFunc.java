/*
 * Acts as the filter predicate in TokenFetcher.fetchToken: the Boolean it returns drops the empty
 * Optionals that loadToken emits after an IOException, so only real tokens reach the map step.
 */
package com.fenrera.solmeria.gcm;

import rx.functions.Func1;

import java8.util.Optional;

/**
 * Stateless and shared; applies isPresent() to an Optional input.
 */
final class OptionalValueFunc implements Func1 {
    private static final OptionalValueFunc INSTANCE;

    static {
        INSTANCE = new OptionalValueFunc();
    }

    private OptionalValueFunc() {
    }

    public static Func1 instance() {
        return OptionalValueFunc.INSTANCE;
    }

    @Override
    public Object call(Object optional) {
        return Optional.class.cast(optional).isPresent();
    }
}
