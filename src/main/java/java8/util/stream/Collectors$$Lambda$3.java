/*
 * Stateless consumer shared through a(); accept adds the element to the Collection container, and
 * the boolean that add reports is dropped, so a rejected duplicate passes silently.
 */
package java8.util.stream;

import java.util.Collection;

import java8.util.function.BiConsumer;

final class Collectors$$Lambda$3 implements BiConsumer {

    private final static Collectors$$Lambda$3 a = new Collectors$$Lambda$3();

    private Collectors$$Lambda$3() {
    }

    public static BiConsumer a() {
        return a;
    }

    @Override
    public void accept(Object container, Object element) {
        ((Collection)container).add(element);
    }

}
