/*
 * Consumer holding a double-valued mapper fixed at creation; a() builds a new instance for each
 * mapper rather than sharing one.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.ToDoubleFunction;

final class Collectors$$Lambda$34 implements BiConsumer {

    private final ToDoubleFunction a;

    private Collectors$$Lambda$34(ToDoubleFunction mapper) {
        this.a = mapper;
    }

    public static BiConsumer a(ToDoubleFunction mapper) {
        return new Collectors$$Lambda$34(mapper);
    }

    private static BiConsumer b(ToDoubleFunction mapper) {
        return new Collectors$$Lambda$34(mapper);
    }

    @Override
    public void accept(Object container, Object element) {
        // The container must be a double[], or the cast throws ClassCastException; the mapper,
        // array and element then go to access$9800 in that order.
        Collectors.access$9800(this.a, (double[])container, element);
    }

}
