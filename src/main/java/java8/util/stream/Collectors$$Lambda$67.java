/*
 * Function that passes its captured Function and a ConcurrentMap container to
 * Collectors.access$5800 and returns the result.
 */
package java8.util.stream;

import java.util.concurrent.ConcurrentMap;

import java8.util.function.Function;

final class Collectors$$Lambda$67 implements Function {
    /**
     * Set once at construction and reused on every apply.
     */
    private final Function finisher;

    private Collectors$$Lambda$67(Function function) {
        this.finisher = function;
    }

    public static Function of(Function function) {
        return new Collectors$$Lambda$67(function);
    }

    private static Function create(Function function) {
        return new Collectors$$Lambda$67(function);
    }

    @Override
    public Object apply(Object obj) {
        // A container that is not a ConcurrentMap throws ClassCastException before the call.
        return Collectors.access$5800(this.finisher, (ConcurrentMap) obj);
    }
}
