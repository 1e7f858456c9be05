/*
 * Stateless function shared through a(); apply casts its input to double[] and returns what
 * Collectors.access$14000 yields.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$48 implements Function {

    private final static Collectors$$Lambda$48 a = new Collectors$$Lambda$48();

    private Collectors$$Lambda$48() {
    }

    public static Function a() {
        return a;
    }

    @Override
    public Object apply(Object value) {
        return Collectors.access$14000((double[])value);
    }

}
