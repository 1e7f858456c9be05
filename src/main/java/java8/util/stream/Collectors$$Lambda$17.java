/*
 * Stateless binary operator shared through a(); apply casts both operands to StringJoiner, calls
 * merge on the left one with the right one, and returns that call's result.
 */
package java8.util.stream;

import java8.util.StringJoiner;
import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$17 implements BinaryOperator {

    private final static Collectors$$Lambda$17 a = new Collectors$$Lambda$17();

    private Collectors$$Lambda$17() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return ((StringJoiner)left).merge((StringJoiner)right);
    }

}
