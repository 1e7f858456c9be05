/*
 * Consumer holding an int-valued mapper fixed at creation; a() builds a new instance for each
 * mapper rather than sharing one.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.ToIntFunction;

final class Collectors$$Lambda$38 implements BiConsumer {

    private final ToIntFunction a;

    private Collectors$$Lambda$38(ToIntFunction mapper) {
        this.a = mapper;
    }

    public static BiConsumer a(ToIntFunction mapper) {
        return new Collectors$$Lambda$38(mapper);
    }

    private static BiConsumer b(ToIntFunction mapper) {
        return new Collectors$$Lambda$38(mapper);
    }

    @Override
    public void accept(Object container, Object element) {
        // The mapper yields int, yet the container is cast to long[]; a different array type
        // throws ClassCastException before access$10500 runs.
        Collectors.access$10500(this.a, (long[])container, element);
    }

}
