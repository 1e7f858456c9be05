/*
 * Stateless long-valued function shared through a(); applyAsLong passes its input object, uncast,
 * to Collectors.access$3000 and returns that long.
 */
package java8.util.stream;

import java8.util.function.ToLongFunction;

final class Collectors$$Lambda$24 implements ToLongFunction {

    private final static Collectors$$Lambda$24 a = new Collectors$$Lambda$24();

    private Collectors$$Lambda$24() {
    }

    public static ToLongFunction a() {
        return a;
    }

    @Override
    public long applyAsLong(Object value) {
        return Collectors.access$3000(value);
    }

}
