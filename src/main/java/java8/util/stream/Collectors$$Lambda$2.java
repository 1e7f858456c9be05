/*
 * Consumer holding two functions fixed at creation; a() builds a new instance for each pair,
 * keeping the pair's order in fields a and b.
 */
package java8.util.stream;

import java.util.Map;

import java8.util.function.BiConsumer;
import java8.util.function.Function;

final class Collectors$$Lambda$2 implements BiConsumer {

    private final Function a;
    private final Function b;

    private Collectors$$Lambda$2(Function firstFunction, Function secondFunction) {
        this.a = firstFunction;
        this.b = secondFunction;
    }

    public static BiConsumer a(Function firstFunction, Function secondFunction) {
        return new Collectors$$Lambda$2(firstFunction, secondFunction);
    }

    private static BiConsumer b(Function firstFunction, Function secondFunction) {
        return new Collectors$$Lambda$2(firstFunction, secondFunction);
    }

    @Override
    public void accept(Object container, Object element) {
        // Each element is forwarded with both functions, in their stored order, and the container
        // cast to Map; a container that is not a Map fails here with ClassCastException.
        Collectors.access$8700(this.a, this.b, (Map)container, element);
    }

}
