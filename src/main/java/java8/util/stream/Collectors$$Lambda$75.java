/*
 * Supplies a new empty ConcurrentHashMap on every get, from one shared instance with no state.
 */
package java8.util.stream;

import java.util.concurrent.ConcurrentHashMap;

import java8.util.function.Supplier;

final class Collectors$$Lambda$75 implements Supplier {
    private static final Collectors$$Lambda$75 INSTANCE = new Collectors$$Lambda$75();

    private Collectors$$Lambda$75() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        // ConcurrentHashMap does not accept null keys or values, so whatever fills it must not
        // store null.
        return new ConcurrentHashMap();
    }
}
