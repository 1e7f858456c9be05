/*
 * Stateless supplier shared through b(); each get call invokes Collectors.p again and returns its
 * result.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$29 implements Supplier {

    private final static Collectors$$Lambda$29 a = new Collectors$$Lambda$29();

    private Collectors$$Lambda$29() {
    }

    public static Supplier b() {
        return a;
    }

    @Override
    public Object get() {
        return Collectors.p();
    }

}
