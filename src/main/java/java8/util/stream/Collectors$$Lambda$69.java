/*
 * BinaryOperator over two Collectors.Partition containers that passes them, with a captured
 * BinaryOperator, to Collectors.access$7000 and returns its result.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$69 implements BinaryOperator {
    /**
     * Assigned once in the constructor, so each apply call uses this same operator.
     */
    private final BinaryOperator combiner;

    private Collectors$$Lambda$69(BinaryOperator operator) {
        this.combiner = operator;
    }

    public static BinaryOperator of(BinaryOperator operator) {
        return new Collectors$$Lambda$69(operator);
    }

    private static BinaryOperator create(BinaryOperator operator) {
        return new Collectors$$Lambda$69(operator);
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        // Both arguments must be Collectors.Partition instances; otherwise the cast throws
        // ClassCastException.
        return Collectors.access$7000(this.combiner, (Collectors.Partition) obj, (Collectors.Partition) obj2);
    }
}
