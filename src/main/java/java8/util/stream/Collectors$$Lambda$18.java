/*
 * Stateless function shared through a(); apply casts its input to StringJoiner and returns the
 * String produced by its toString.
 */
package java8.util.stream;

import java8.util.StringJoiner;
import java8.util.function.Function;

final class Collectors$$Lambda$18 implements Function {

    private final static Collectors$$Lambda$18 a = new Collectors$$Lambda$18();

    private Collectors$$Lambda$18() {
    }

    public static Function a() {
        return a;
    }

    @Override
    public Object apply(Object value) {
        return ((StringJoiner)value).toString();
    }

}
