/*
 * Turns an Object[] container into a result through Collectors.access$3600, using one shared
 * instance since nothing is captured.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$51 implements Function {
    private static final Collectors$$Lambda$51 INSTANCE = new Collectors$$Lambda$51();

    private Collectors$$Lambda$51() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        // A non-array argument throws ClassCastException here.
        return Collectors.access$3600((Object[]) obj);
    }
}
