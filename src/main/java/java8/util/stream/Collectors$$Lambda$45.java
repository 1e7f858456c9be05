/*
 * Stateless supplier shared through b(); each get call invokes Collectors.l again and returns its
 * result.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$45 implements Supplier {

    private final static Collectors$$Lambda$45 a = new Collectors$$Lambda$45();

    private Collectors$$Lambda$45() {
    }

    public static Supplier b() {
        return a;
    }

    @Override
    public Object get() {
        return Collectors.l();
    }

}
