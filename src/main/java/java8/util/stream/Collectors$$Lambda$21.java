/*
 * Consumer holding a consumer and a function fixed at creation; a() builds a new instance for each
 * pair passed in, keeping them in that order.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.Function;

final class Collectors$$Lambda$21 implements BiConsumer {

    private final BiConsumer a;
    private final Function b;

    private Collectors$$Lambda$21(BiConsumer consumer, Function function) {
        this.a = consumer;
        this.b = function;
    }

    public static BiConsumer a(BiConsumer consumer, Function function) {
        return new Collectors$$Lambda$21(consumer, function);
    }

    private static BiConsumer b(BiConsumer consumer, Function function) {
        return new Collectors$$Lambda$21(consumer, function);
    }

    @Override
    public void accept(Object container, Object element) {
        // The container and element pass through uncast, so any type checks on them happen inside
        // access$7700, which receives the stored consumer and function first.
        Collectors.access$7700(this.a, this.b, container, element);
    }

}
