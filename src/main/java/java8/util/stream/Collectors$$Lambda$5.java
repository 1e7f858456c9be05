/*
 * Supplies a new empty ArrayList on every get call, through one shared instance that holds no
 * state.
 */
package java8.util.stream;

import java.util.ArrayList;

import java8.util.function.Supplier;

final class Collectors$$Lambda$5 implements Supplier {
    private static final Collectors$$Lambda$5 INSTANCE = new Collectors$$Lambda$5();

    private Collectors$$Lambda$5() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        // A new list per call keeps separately built containers from sharing storage.
        return new ArrayList();
    }
}
