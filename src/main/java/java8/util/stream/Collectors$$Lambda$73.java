/*
 * Returns a new empty HashMap each time get is called, through one shared instance.
 */
package java8.util.stream;

import java.util.HashMap;

import java8.util.function.Supplier;

final class Collectors$$Lambda$73 implements Supplier {
    private static final Collectors$$Lambda$73 INSTANCE = new Collectors$$Lambda$73();

    private Collectors$$Lambda$73() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        // Building a new map per call keeps each container's entries apart.
        return new HashMap();
    }
}
