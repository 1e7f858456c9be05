/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to double[]
 * and returns what Collectors.access$13500 yields.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$47 implements BinaryOperator {

    private final static Collectors$$Lambda$47 a = new Collectors$$Lambda$47();

    private Collectors$$Lambda$47() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$13500((double[])left, (double[])right);
    }

}
