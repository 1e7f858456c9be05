/*
 * Supplies a new empty HashSet on each get, from one shared stateless instance.
 */
package java8.util.stream;

import java.util.HashSet;

import java8.util.function.Supplier;

final class Collectors$$Lambda$8 implements Supplier {
    private static final Collectors$$Lambda$8 INSTANCE = new Collectors$$Lambda$8();

    private Collectors$$Lambda$8() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        // A new set per call keeps separate containers from sharing elements.
        return new HashSet();
    }
}
