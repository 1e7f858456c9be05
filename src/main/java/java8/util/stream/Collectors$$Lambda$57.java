/*
 * BiConsumer that captures a BinaryOperator and a Function; each accept forwards both, the
 * Object[] container and the element to Collectors.access$8100.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.BinaryOperator;
import java8.util.function.Function;

final class Collectors$$Lambda$57 implements BiConsumer {
    /**
     * Both captured fields are fixed at construction and shared by every accept call on this
     * instance.
     */
    private final BinaryOperator combiner;
    private final Function finisher;

    /**
     * Arguments are stored in the order given, operator first and function second, which is also
     * the order accept passes them on.
     */
    private Collectors$$Lambda$57(BinaryOperator operator, Function function) {
        this.combiner = operator;
        this.finisher = function;
    }

    public static BiConsumer of(BinaryOperator operator, Function function) {
        return new Collectors$$Lambda$57(operator, function);
    }

    private static BiConsumer create(BinaryOperator operator, Function function) {
        return new Collectors$$Lambda$57(operator, function);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // The cast to Object[] throws ClassCastException for any non-array container.
        Collectors.access$8100(this.combiner, this.finisher, (Object[]) obj, obj2);
    }
}
