/*
 * Function that returns Collectors.access$5300 applied to a captured Function and a Map container.
 */
package java8.util.stream;

import java.util.Map;

import java8.util.function.Function;

final class Collectors$$Lambda$62 implements Function {
    /**
     * Fixed once per instance, so every apply call uses the same function.
     */
    private final Function finisher;

    private Collectors$$Lambda$62(Function function) {
        this.finisher = function;
    }

    public static Function of(Function function) {
        return new Collectors$$Lambda$62(function);
    }

    private static Function create(Function function) {
        return new Collectors$$Lambda$62(function);
    }

    @Override
    public Object apply(Object obj) {
        // The cast to Map fails with ClassCastException on any other container type.
        return Collectors.access$5300(this.finisher, (Map) obj);
    }
}
