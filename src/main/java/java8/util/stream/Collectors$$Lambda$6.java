/*
 * Shared stateless BiConsumer that appends each element to the List container it receives, through
 * List.add.
 */
package java8.util.stream;

import java.util.List;

import java8.util.function.BiConsumer;

final class Collectors$$Lambda$6 implements BiConsumer {
    /**
     * A single instance suffices because accept uses only its arguments.
     */
    private static final Collectors$$Lambda$6 INSTANCE = new Collectors$$Lambda$6();

    private Collectors$$Lambda$6() {
    }

    public static BiConsumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        ((List) obj).add(obj2);
    }
}
