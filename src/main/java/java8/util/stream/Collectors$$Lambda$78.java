/*
 * Supplies a new IntSummaryStatistics on each get from one shared instance, so every container
 * gets its own statistics object.
 */
package java8.util.stream;

import java8.util.IntSummaryStatistics;
import java8.util.function.Supplier;

final class Collectors$$Lambda$78 implements Supplier {
    private static final Collectors$$Lambda$78 INSTANCE = new Collectors$$Lambda$78();

    private Collectors$$Lambda$78() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        // A separate object per call keeps accumulated values from mixing between containers.
        return new IntSummaryStatistics();
    }
}
