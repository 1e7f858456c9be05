/*
 * BiConsumer capturing a ToLongFunction; each accept passes it, the LongSummaryStatistics
 * container and the element to Collectors.access$10700.
 */
package java8.util.stream;

import java8.util.LongSummaryStatistics;
import java8.util.function.BiConsumer;
import java8.util.function.ToLongFunction;

final class Collectors$$Lambda$82 implements BiConsumer {
    /**
     * Assigned once in the constructor and reused for every element this instance receives.
     */
    private final ToLongFunction mapper;

    private Collectors$$Lambda$82(ToLongFunction toLongFunction) {
        this.mapper = toLongFunction;
    }

    public static BiConsumer of(ToLongFunction toLongFunction) {
        return new Collectors$$Lambda$82(toLongFunction);
    }

    private static BiConsumer create(ToLongFunction toLongFunction) {
        return new Collectors$$Lambda$82(toLongFunction);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // The cast throws ClassCastException if the container is not a LongSummaryStatistics.
        Collectors.access$10700(this.mapper, (LongSummaryStatistics) obj, obj2);
    }
}
