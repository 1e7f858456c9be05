/*
 * Binary operator wrapping a caller-supplied operator, so a() builds a new instance for each
 * operator passed in rather than sharing one.
 */
package java8.util.stream;

import java.util.Map;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$19 implements BinaryOperator {

    private final BinaryOperator a;

    private Collectors$$Lambda$19(BinaryOperator operator) {
        this.a = operator;
    }

    public static BinaryOperator a(BinaryOperator operator) {
        return new Collectors$$Lambda$19(operator);
    }

    private static BinaryOperator b(BinaryOperator operator) {
        return new Collectors$$Lambda$19(operator);
    }

    @Override
    public Object apply(Object left, Object right) {
        // The held operator goes first, then both operands cast to Map, and the result of
        // access$5100 is returned unchanged.
        return Collectors.access$5100(this.a, (Map)left, (Map)right);
    }

}
