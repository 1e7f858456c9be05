/*
 * Consumer holding an int-valued mapper fixed at creation; a() builds a new instance for each
 * mapper rather than sharing one.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.ToIntFunction;

final class Collectors$$Lambda$26 implements BiConsumer {

    private final ToIntFunction a;

    private Collectors$$Lambda$26(ToIntFunction mapper) {
        this.a = mapper;
    }

    public static BiConsumer a(ToIntFunction mapper) {
        return new Collectors$$Lambda$26(mapper);
    }

    private static BiConsumer b(ToIntFunction mapper) {
        return new Collectors$$Lambda$26(mapper);
    }

    @Override
    public void accept(Object container, Object element) {
        // The container must be an int[], or the cast throws ClassCastException; the mapper, array
        // and element then go to access$10200.
        Collectors.access$10200(this.a, (int[])container, element);
    }

}
