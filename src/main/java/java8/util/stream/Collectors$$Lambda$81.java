/*
 * Supplies a new LongSummaryStatistics on each get through one shared instance, so each container
 * has its own statistics object.
 */
package java8.util.stream;

import java8.util.LongSummaryStatistics;
import java8.util.function.Supplier;

final class Collectors$$Lambda$81 implements Supplier {
    private static final Collectors$$Lambda$81 INSTANCE = new Collectors$$Lambda$81();

    private Collectors$$Lambda$81() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        // One object per call keeps accumulated values from mixing between containers.
        return new LongSummaryStatistics();
    }
}
