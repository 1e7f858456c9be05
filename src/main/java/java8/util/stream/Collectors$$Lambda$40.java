/*
 * Stateless function shared through a(); apply casts its input to long[] and returns what
 * Collectors.access$12200 yields.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$40 implements Function {

    private final static Collectors$$Lambda$40 a = new Collectors$$Lambda$40();

    private Collectors$$Lambda$40() {
    }

    public static Function a() {
        return a;
    }

    @Override
    public Object apply(Object value) {
        return Collectors.access$12200((long[])value);
    }

}
