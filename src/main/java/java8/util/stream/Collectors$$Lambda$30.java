/*
 * Consumer holding a long-valued mapper fixed at creation; a() builds a new instance for each
 * mapper rather than sharing one.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.ToLongFunction;

final class Collectors$$Lambda$30 implements BiConsumer {

    private final ToLongFunction a;

    private Collectors$$Lambda$30(ToLongFunction mapper) {
        this.a = mapper;
    }

    public static BiConsumer a(ToLongFunction mapper) {
        return new Collectors$$Lambda$30(mapper);
    }

    private static BiConsumer b(ToLongFunction mapper) {
        return new Collectors$$Lambda$30(mapper);
    }

    @Override
    public void accept(Object container, Object element) {
        // The container must be a long[], or the cast throws ClassCastException; the mapper, array
        // and element then go to access$10800.
        Collectors.access$10800(this.a, (long[])container, element);
    }

}
