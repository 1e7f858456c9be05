/*
 * Supplier built around a captured BinaryOperator; each get hands that operator to
 * Collectors.access$12800 and returns the result.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;
import java8.util.function.Supplier;

final class Collectors$$Lambda$53 implements Supplier {
    /**
     * Final and assigned only in the constructor, so all get calls on one instance pass the same
     * operator.
     */
    private final BinaryOperator combiner;

    private Collectors$$Lambda$53(BinaryOperator operator) {
        this.combiner = operator;
    }

    public static Supplier of(BinaryOperator operator) {
        return new Collectors$$Lambda$53(operator);
    }

    private static Supplier create(BinaryOperator operator) {
        return new Collectors$$Lambda$53(operator);
    }

    @Override
    public Object get() {
        return Collectors.access$12800(this.combiner);
    }
}
