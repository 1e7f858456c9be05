/*
 * BiConsumer over ConcurrentMap containers capturing two Functions and a BinaryOperator; each
 * accept passes all three, the map and the element to Collectors.access$9000.
 */
package java8.util.stream;

import java.util.concurrent.ConcurrentMap;

import java8.util.function.BiConsumer;
import java8.util.function.BinaryOperator;
import java8.util.function.Function;

final class Collectors$$Lambda$77 implements BiConsumer {
    /**
     * Final fields set only in the constructor, so one instance always forwards the same three
     * functions.
     */
    private final Function keyMapper;
    private final Function valueMapper;
    private final BinaryOperator merger;

    /**
     * The first function becomes keyMapper and the second valueMapper; passing them the other way
     * round swaps their positions in the call to Collectors.access$9000.
     */
    private Collectors$$Lambda$77(Function function, Function function2, BinaryOperator operator) {
        this.keyMapper = function;
        this.valueMapper = function2;
        this.merger = operator;
    }

    public static BiConsumer of(Function function, Function function2, BinaryOperator operator) {
        return new Collectors$$Lambda$77(function, function2, operator);
    }

    private static BiConsumer create(Function function, Function function2, BinaryOperator operator) {
        return new Collectors$$Lambda$77(function, function2, operator);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // Casting to ConcurrentMap throws ClassCastException when the container is a plain Map or
        // another type.
        Collectors.access$9000(this.keyMapper, this.valueMapper, this.merger, (ConcurrentMap) obj, obj2);
    }
}
