/*
 * BiConsumer over Map containers that holds three captured functions; each accept passes them in
 * the order finisher, mapFactory, accumulator, together with the map and the element, to
 * Collectors.access$9100.
 */
package java8.util.stream;

import java.util.Map;

import java8.util.function.BiConsumer;
import java8.util.function.Function;
import java8.util.function.Supplier;

final class Collectors$$Lambda$61 implements BiConsumer {
    /**
     * All three fields are final and set only in the constructor, so one instance always forwards
     * the same trio.
     */
    private final Function finisher;
    private final Supplier mapFactory;
    private final BiConsumer accumulator;

    /**
     * Parameters map one-to-one onto the fields in declaration order: Function, then Supplier,
     * then BiConsumer.
     */
    private Collectors$$Lambda$61(Function function, Supplier supplier, BiConsumer biConsumer) {
        this.finisher = function;
        this.mapFactory = supplier;
        this.accumulator = biConsumer;
    }

    public static BiConsumer of(Function function, Supplier supplier, BiConsumer biConsumer) {
        return new Collectors$$Lambda$61(function, supplier, biConsumer);
    }

    private static BiConsumer create(Function function, Supplier supplier, BiConsumer biConsumer) {
        return new Collectors$$Lambda$61(function, supplier, biConsumer);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // The container must be a Map; any other type throws ClassCastException before
        // Collectors.access$9100 is reached.
        Collectors.access$9100(this.finisher, this.mapFactory, this.accumulator, (Map) obj, obj2);
    }
}
