/*
 * Turns an Object[] container into a result through Collectors.access$12500, from one shared
 * instance that captures nothing.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$59 implements Function {
    private static final Collectors$$Lambda$59 INSTANCE = new Collectors$$Lambda$59();

    private Collectors$$Lambda$59() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        // A non-array argument throws ClassCastException here.
        return Collectors.access$12500((Object[]) obj);
    }
}
