/*
 * Stateless consumer shared through a(); accept appends the element, cast to CharSequence, onto
 * the StringBuilder container and changes that builder in place.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;

final class Collectors$$Lambda$12 implements BiConsumer {

    private final static Collectors$$Lambda$12 a = new Collectors$$Lambda$12();

    private Collectors$$Lambda$12() {
    }

    public static BiConsumer a() {
        return a;
    }

    @Override
    public void accept(Object container, Object element) {
        ((StringBuilder)container).append((CharSequence)element);
    }

}
