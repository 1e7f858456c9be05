/*
 * Stateless function shared through a(); apply casts its input to int[] and returns what
 * Collectors.access$3200 yields.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$28 implements Function {

    private final static Collectors$$Lambda$28 a = new Collectors$$Lambda$28();

    private Collectors$$Lambda$28() {
    }

    public static Function a() {
        return a;
    }

    @Override
    public Object apply(Object value) {
        return Collectors.access$3200((int[])value);
    }

}
