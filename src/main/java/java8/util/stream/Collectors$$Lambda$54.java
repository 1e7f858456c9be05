/*
 * Shared BiConsumer that casts each container to Collectors$1_1OptionalBox and passes the element
 * to its method a.
 */
package java8.util.stream;

import java8.util.function.BiConsumer;

final class Collectors$$Lambda$54 implements BiConsumer {
    /**
     * One instance, built when the class loads, serves every caller because the class has no
     * fields.
     */
    private static final Collectors$$Lambda$54 INSTANCE = new Collectors$$Lambda$54();

    private Collectors$$Lambda$54() {
    }

    public static BiConsumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        ((Collectors$1_1OptionalBox) obj).a(obj2);
    }
}
