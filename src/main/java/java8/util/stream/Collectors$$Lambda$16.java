/*
 * Stateless consumer shared through a(); accept casts the container to StringJoiner and the
 * element to CharSequence, then hands the element to the joiner's b method.
 */
package java8.util.stream;

import java8.util.StringJoiner;
import java8.util.function.BiConsumer;

final class Collectors$$Lambda$16 implements BiConsumer {

    private final static Collectors$$Lambda$16 a = new Collectors$$Lambda$16();

    private Collectors$$Lambda$16() {
    }

    public static BiConsumer a() {
        return a;
    }

    @Override
    public void accept(Object container, Object element) {
        ((StringJoiner)container).b((CharSequence)element);
    }

}
