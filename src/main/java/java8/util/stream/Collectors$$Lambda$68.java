/*
 * BiConsumer over Collectors.Partition containers that captures a BiConsumer and a Predicate; each
 * accept forwards both, the partition and the element to Collectors.access$7800.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.Predicate;

final class Collectors$$Lambda$68 implements BiConsumer {
    /**
     * Both fields are fixed when the instance is built and shared by every call.
     */
    private final BiConsumer accumulator;
    private final Predicate predicate;

    /**
     * The accumulator comes first and the predicate second, matching the argument order used in
     * accept.
     */
    private Collectors$$Lambda$68(BiConsumer biConsumer, Predicate predicate) {
        this.accumulator = biConsumer;
        this.predicate = predicate;
    }

    public static BiConsumer of(BiConsumer biConsumer, Predicate predicate) {
        return new Collectors$$Lambda$68(biConsumer, predicate);
    }

    private static BiConsumer create(BiConsumer biConsumer, Predicate predicate) {
        return new Collectors$$Lambda$68(biConsumer, predicate);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // A container that is not a Collectors.Partition throws ClassCastException before
        // delegation.
        Collectors.access$7800(this.accumulator, this.predicate, (Collectors.Partition) obj, obj2);
    }
}
