/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to int[]
 * and returns what Collectors.access$11300 yields.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$27 implements BinaryOperator {

    private final static Collectors$$Lambda$27 a = new Collectors$$Lambda$27();

    private Collectors$$Lambda$27() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$11300((int[])left, (int[])right);
    }

}
