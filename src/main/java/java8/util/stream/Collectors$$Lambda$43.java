/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to long[]
 * and returns what Collectors.access$14600 yields.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$43 implements BinaryOperator {

    private final static Collectors$$Lambda$43 a = new Collectors$$Lambda$43();

    private Collectors$$Lambda$43() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$14600((long[])left, (long[])right);
    }

}
