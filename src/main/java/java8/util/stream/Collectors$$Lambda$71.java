/*
 * Function capturing a Collector that turns a Collectors.Partition container into a result through
 * Collectors.access$5400.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$71 implements Function {
    /**
     * Set once in the constructor and reused on each apply.
     */
    private final Collector collector;

    private Collectors$$Lambda$71(Collector collector) {
        this.collector = collector;
    }

    public static Function of(Collector collector) {
        return new Collectors$$Lambda$71(collector);
    }

    private static Function create(Collector collector) {
        return new Collectors$$Lambda$71(collector);
    }

    @Override
    public Object apply(Object obj) {
        // A container of another type throws ClassCastException here before delegation.
        return Collectors.access$5400(this.collector, (Collectors.Partition) obj);
    }
}
