/*
 * Adapts a captured BinaryOperator into a BiConsumer that feeds each element into an Object[]
 * container by passing both, with the operator, to Collectors.access$8200.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$49 implements BiConsumer {
    /**
     * Set only in the constructor, so every accept call on one instance forwards the same
     * operator.
     */
    private final BinaryOperator combiner;

    private Collectors$$Lambda$49(BinaryOperator operator) {
        this.combiner = operator;
    }

    public static BiConsumer of(BinaryOperator operator) {
        return new Collectors$$Lambda$49(operator);
    }

    private static BiConsumer create(BinaryOperator operator) {
        return new Collectors$$Lambda$49(operator);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // The cast throws ClassCastException when the container is not an Object[], before
        // Collectors.access$8200 runs.
        Collectors.access$8200(this.combiner, (Object[]) obj, obj2);
    }
}
