/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to long[]
 * and returns what Collectors.access$11600 yields.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$31 implements BinaryOperator {

    private final static Collectors$$Lambda$31 a = new Collectors$$Lambda$31();

    private Collectors$$Lambda$31() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$11600((long[])left, (long[])right);
    }

}
