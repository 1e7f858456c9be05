/*
 * Stateless function shared through a(); apply casts its input to double[] and returns what
 * Collectors.access$11900 yields.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$36 implements Function {

    private final static Collectors$$Lambda$36 a = new Collectors$$Lambda$36();

    private Collectors$$Lambda$36() {
    }

    public static Function a() {
        return a;
    }

    @Override
    public Object apply(Object value) {
        return Collectors.access$11900((double[])value);
    }

}
