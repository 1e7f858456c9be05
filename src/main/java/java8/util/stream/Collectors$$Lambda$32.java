/*
 * Stateless function shared through a(); apply casts its input to long[] and returns what
 * Collectors.f yields.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$32 implements Function {

    private final static Collectors$$Lambda$32 a = new Collectors$$Lambda$32();

    private Collectors$$Lambda$32() {
    }

    public static Function a() {
        return a;
    }

    @Override
    public Object apply(Object value) {
        return Collectors.f((long[])value);
    }

}
