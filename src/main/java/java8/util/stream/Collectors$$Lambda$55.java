/*
 * Shared BinaryOperator that casts both containers to Collectors$1_1OptionalBox and returns what
 * Collectors.access$6900 makes of the pair.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$55 implements BinaryOperator {
    private static final Collectors$$Lambda$55 INSTANCE = new Collectors$$Lambda$55();

    private Collectors$$Lambda$55() {
    }

    public static BinaryOperator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        // Either argument being another type throws ClassCastException before the call.
        return Collectors.access$6900((Collectors$1_1OptionalBox) obj, (Collectors$1_1OptionalBox) obj2);
    }
}
