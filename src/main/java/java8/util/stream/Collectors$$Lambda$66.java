/*
 * BiConsumer over ConcurrentMap containers that captures a Function, a Supplier and a BiConsumer
 * and, for each element, forwards all three with the map and the element to Collectors.c.
 */
package java8.util.stream;

import java.util.concurrent.ConcurrentMap;

import java8.util.function.BiConsumer;
import java8.util.function.Function;
import java8.util.function.Supplier;

final class Collectors$$Lambda$66 implements BiConsumer {
    /**
     * Final fields set once, so every accept call on this instance passes the same three
     * functions.
     */
    private final Function classifier;
    private final Supplier mapFactory;
    private final BiConsumer accumulator;

    /**
     * Parameters are kept in the order given, matching the order in which accept hands them to
     * Collectors.c.
     */
    private Collectors$$Lambda$66(Function function, Supplier supplier, BiConsumer biConsumer) {
        this.classifier = function;
        this.mapFactory = supplier;
        this.accumulator = biConsumer;
    }

    public static BiConsumer of(Function function, Supplier supplier, BiConsumer biConsumer) {
        return new Collectors$$Lambda$66(function, supplier, biConsumer);
    }

    private static BiConsumer create(Function function, Supplier supplier, BiConsumer biConsumer) {
        return new Collectors$$Lambda$66(function, supplier, biConsumer);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // Casting to ConcurrentMap throws ClassCastException if the container is any other type.
        Collectors.c(this.classifier, this.mapFactory, this.accumulator, (ConcurrentMap) obj, obj2);
    }
}
