/*
 * Returns a new, empty ConcurrentHashMap on each get call, from a single shared instance.
 */
package java8.util.stream;

import java.util.concurrent.ConcurrentHashMap;

import java8.util.function.Supplier;

final class Collectors$$Lambda$64 implements Supplier {
    private static final Collectors$$Lambda$64 INSTANCE = new Collectors$$Lambda$64();

    private Collectors$$Lambda$64() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        // One map per call, so no two containers share entries; null keys and values are rejected
        // by ConcurrentHashMap.
        return new ConcurrentHashMap();
    }
}
