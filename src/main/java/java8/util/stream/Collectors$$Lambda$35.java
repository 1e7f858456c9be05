/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to double[]
 * and returns what Collectors.access$11200 yields.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$35 implements BinaryOperator {

    private final static Collectors$$Lambda$35 a = new Collectors$$Lambda$35();

    private Collectors$$Lambda$35() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$11200((double[])left, (double[])right);
    }

}
