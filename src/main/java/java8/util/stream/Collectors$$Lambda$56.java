/*
 * Shared Function that casts its Collectors$1_1OptionalBox container and returns
 * Collectors.access$6700 applied to it.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$56 implements Function {
    private static final Collectors$$Lambda$56 INSTANCE = new Collectors$$Lambda$56();

    private Collectors$$Lambda$56() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        // A container of another type fails here with ClassCastException.
        return Collectors.access$6700((Collectors$1_1OptionalBox) obj);
    }
}
