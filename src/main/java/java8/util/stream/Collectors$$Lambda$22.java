/*
 * Consumer holding a function and a consumer fixed at creation; a() builds a new instance for each
 * pair passed in, keeping them in that order.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.Function;

final class Collectors$$Lambda$22 implements BiConsumer {

    private final Function a;
    private final BiConsumer b;

    private Collectors$$Lambda$22(Function function, BiConsumer consumer) {
        this.a = function;
        this.b = consumer;
    }

    public static BiConsumer a(Function function, BiConsumer consumer) {
        return new Collectors$$Lambda$22(function, consumer);
    }

    private static BiConsumer b(Function function, BiConsumer consumer) {
        return new Collectors$$Lambda$22(function, consumer);
    }

    @Override
    public void accept(Object container, Object element) {
        // The container and element pass through uncast, so any type checks on them happen inside
        // access$8500, which receives the stored function and consumer first.
        Collectors.access$8500(this.a, this.b, container, element);
    }

}
