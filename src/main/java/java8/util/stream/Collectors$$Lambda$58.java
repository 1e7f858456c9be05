/*
 * Wraps a captured BinaryOperator as a BinaryOperator over two Object[] containers, passing the
 * operator and both arrays to Collectors.access$13900 and returning its result.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$58 implements BinaryOperator {
    /**
     * Assigned once in the constructor and reused by every apply call.
     */
    private final BinaryOperator combiner;

    private Collectors$$Lambda$58(BinaryOperator operator) {
        this.combiner = operator;
    }

    public static BinaryOperator of(BinaryOperator operator) {
        return new Collectors$$Lambda$58(operator);
    }

    private static BinaryOperator create(BinaryOperator operator) {
        return new Collectors$$Lambda$58(operator);
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        // If either argument is not an Object[], the cast throws ClassCastException.
        return Collectors.access$13900(this.combiner, (Object[]) obj, (Object[]) obj2);
    }
}
