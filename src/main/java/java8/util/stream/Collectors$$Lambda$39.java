/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to long[]
 * and returns what Collectors.access$13700 yields.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$39 implements BinaryOperator {

    private final static Collectors$$Lambda$39 a = new Collectors$$Lambda$39();

    private Collectors$$Lambda$39() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$13700((long[])left, (long[])right);
    }

}
