/*
 * Stateless supplier shared through b(); each get call invokes Collectors.m again and returns its
 * result.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$41 implements Supplier {

    private final static Collectors$$Lambda$41 a = new Collectors$$Lambda$41();

    private Collectors$$Lambda$41() {
    }

    public static Supplier b() {
        return a;
    }

    @Override
    public Object get() {
        return Collectors.m();
    }

}
