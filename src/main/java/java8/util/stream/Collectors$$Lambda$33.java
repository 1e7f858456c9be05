/*
 * Stateless supplier shared through b(); each get call invokes Collectors.o again and returns its
 * result.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$33 implements Supplier {

    private final static Collectors$$Lambda$33 a = new Collectors$$Lambda$33();

    private Collectors$$Lambda$33() {
    }

    public static Supplier b() {
        return a;
    }

    @Override
    public Object get() {
        return Collectors.o();
    }

}
