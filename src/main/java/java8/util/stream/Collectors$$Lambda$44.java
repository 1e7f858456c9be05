/*
 * Stateless function shared through a(); apply casts its input to long[] and returns what
 * Collectors.access$14100 yields.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$44 implements Function {

    private final static Collectors$$Lambda$44 a = new Collectors$$Lambda$44();

    private Collectors$$Lambda$44() {
    }

    public static Function a() {
        return a;
    }

    @Override
    public Object apply(Object value) {
        return Collectors.access$14100((long[])value);
    }

}
