/*
 * Consumer holding a predicate and a consumer fixed at creation; a() builds a new instance for
 * each pair passed in, keeping them in that order.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;
import java8.util.function.Predicate;

final class Collectors$$Lambda$23 implements BiConsumer {

    private final Predicate a;
    private final BiConsumer b;

    private Collectors$$Lambda$23(Predicate predicate, BiConsumer consumer) {
        this.a = predicate;
        this.b = consumer;
    }

    public static BiConsumer a(Predicate predicate, BiConsumer consumer) {
        return new Collectors$$Lambda$23(predicate, consumer);
    }

    private static BiConsumer b(Predicate predicate, BiConsumer consumer) {
        return new Collectors$$Lambda$23(predicate, consumer);
    }

    @Override
    public void accept(Object container, Object element) {
        // The container and element pass through uncast, so any type checks on them happen inside
        // access$9500, which receives the stored predicate and consumer first.
        Collectors.access$9500(this.a, this.b, container, element);
    }

}
