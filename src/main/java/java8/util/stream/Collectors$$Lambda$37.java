/*
 * Stateless supplier shared through b(); each get call invokes Collectors.n again and returns its
 * result.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$37 implements Supplier {

    private final static Collectors$$Lambda$37 a = new Collectors$$Lambda$37();

    private Collectors$$Lambda$37() {
    }

    public static Supplier b() {
        return a;
    }

    @Override
    public Object get() {
        return Collectors.n();
    }

}
