/*
 * Shared BinaryOperator that passes two List containers to Collectors.access$4700 and returns its
 * result, capturing nothing.
 */
package java8.util.stream;

import java.util.List;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$7 implements BinaryOperator {
    private static final Collectors$$Lambda$7 INSTANCE = new Collectors$$Lambda$7();

    private Collectors$$Lambda$7() {
    }

    public static BinaryOperator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        // Either argument not being a List throws ClassCastException before the call.
        return Collectors.access$4700((List) obj, (List) obj2);
    }
}
