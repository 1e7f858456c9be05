/*
 * Stateless supplier shared through b(); each get call invokes Collectors.q again and returns its
 * result.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$25 implements Supplier {

    private final static Collectors$$Lambda$25 a = new Collectors$$Lambda$25();

    private Collectors$$Lambda$25() {
    }

    public static Supplier b() {
        return a;
    }

    @Override
    public Object get() {
        return Collectors.q();
    }

}
