/*
 * Supplier that holds one captured value and, on each get, returns whatever
 * Collectors.access$13800 produces from it.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$52 implements Supplier {
    /**
     * Set once in the constructor; every get call passes this same object.
     */
    private final Object value;

    private Collectors$$Lambda$52(Object obj) {
        this.value = obj;
    }

    public static Supplier of(Object obj) {
        return new Collectors$$Lambda$52(obj);
    }

    private static Supplier create(Object obj) {
        return new Collectors$$Lambda$52(obj);
    }

    @Override
    public Object get() {
        return Collectors.access$13800(this.value);
    }
}
