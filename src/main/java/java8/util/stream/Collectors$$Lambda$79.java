/*
 * BiConsumer capturing a ToIntFunction; each accept passes it, the IntSummaryStatistics container
 * and the element to Collectors.access$10100.
 */
package java8.util.stream;

import java8.util.IntSummaryStatistics;
import java8.util.function.BiConsumer;
import java8.util.function.ToIntFunction;

final class Collectors$$Lambda$79 implements BiConsumer {
    /**
     * Stored once and reused for every element this instance receives.
     */
    private final ToIntFunction mapper;

    private Collectors$$Lambda$79(ToIntFunction toIntFunction) {
        this.mapper = toIntFunction;
    }

    public static BiConsumer of(ToIntFunction toIntFunction) {
        return new Collectors$$Lambda$79(toIntFunction);
    }

    private static BiConsumer create(ToIntFunction toIntFunction) {
        return new Collectors$$Lambda$79(toIntFunction);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // The cast throws ClassCastException if the container is not an IntSummaryStatistics.
        Collectors.access$10100(this.mapper, (IntSummaryStatistics) obj, obj2);
    }
}
