/*
 * Supplier capturing a Collector; each get returns what Collectors.access$7200 builds from that
 * collector.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$70 implements Supplier {
    /**
     * Fixed at construction, so every get call passes the same collector.
     */
    private final Collector collector;

    private Collectors$$Lambda$70(Collector collector) {
        this.collector = collector;
    }

    public static Supplier of(Collector collector) {
        return new Collectors$$Lambda$70(collector);
    }

    private static Supplier create(Collector collector) {
        return new Collectors$$Lambda$70(collector);
    }

    @Override
    public Object get() {
        // Called anew on every get, with no caching in this class.
        return Collectors.access$7200(this.collector);
    }
}
