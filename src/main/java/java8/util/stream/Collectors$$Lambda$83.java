/*
 * Shared BinaryOperator that hands two LongSummaryStatistics containers to Collectors.access$6400
 * and returns its result.
 */
package java8.util.stream;

import java8.util.LongSummaryStatistics;
import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$83 implements BinaryOperator {
    private static final Collectors$$Lambda$83 INSTANCE = new Collectors$$Lambda$83();

    private Collectors$$Lambda$83() {
    }

    public static BinaryOperator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        // Either argument of another type throws ClassCastException before the call.
        return Collectors.access$6400((LongSummaryStatistics) obj, (LongSummaryStatistics) obj2);
    }
}
