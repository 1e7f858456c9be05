/*
 * Supplies a new empty ConcurrentHashMap on each get, through one shared instance that holds no
 * state.
 */
package java8.util.stream;

import java.util.concurrent.ConcurrentHashMap;

import java8.util.function.Supplier;

final class Collectors$$Lambda$63 implements Supplier {
    private static final Collectors$$Lambda$63 INSTANCE = new Collectors$$Lambda$63();

    private Collectors$$Lambda$63() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        // ConcurrentHashMap rejects null keys and values, so whatever fills this map cannot store
        // null in it.
        return new ConcurrentHashMap();
    }
}
