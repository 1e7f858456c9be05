/*
 * Shared BinaryOperator that hands two IntSummaryStatistics containers to Collectors.access$6300
 * and returns its result.
 */
package java8.util.stream;

import java8.util.IntSummaryStatistics;
import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$80 implements BinaryOperator {
    private static final Collectors$$Lambda$80 INSTANCE = new Collectors$$Lambda$80();

    private Collectors$$Lambda$80() {
    }

    public static BinaryOperator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        // Either argument of another type throws ClassCastException before the call.
        return Collectors.access$6300((IntSummaryStatistics) obj, (IntSummaryStatistics) obj2);
    }
}
