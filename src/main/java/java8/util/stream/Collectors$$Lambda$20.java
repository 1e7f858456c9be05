/*
 * Binary operator wrapping a caller-supplied operator, so a() builds a new instance for each
 * operator passed in rather than sharing one.
 */
package java8.util.stream;

import java.util.concurrent.ConcurrentMap;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$20 implements BinaryOperator {

    private final BinaryOperator a;

    private Collectors$$Lambda$20(BinaryOperator operator) {
        this.a = operator;
    }

    public static BinaryOperator a(BinaryOperator operator) {
        return new Collectors$$Lambda$20(operator);
    }

    private static BinaryOperator b(BinaryOperator operator) {
        return new Collectors$$Lambda$20(operator);
    }

    @Override
    public Object apply(Object left, Object right) {
        // The held operator goes first, then both operands cast to ConcurrentMap, and the result
        // of access$5700 is returned unchanged.
        return Collectors.access$5700(this.a, (ConcurrentMap)left, (ConcurrentMap)right);
    }

}
