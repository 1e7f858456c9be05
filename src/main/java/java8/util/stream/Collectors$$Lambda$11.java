/*
 * Stateless supplier shared through b(); each get call returns a new empty StringBuilder, so
 * containers are never shared.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$11 implements Supplier {

    private final static Collectors$$Lambda$11 a = new Collectors$$Lambda$11();

    private Collectors$$Lambda$11() {
    }

    public static Supplier b() {
        return a;
    }

    @Override
    public Object get() {
        return new StringBuilder();
    }

}
