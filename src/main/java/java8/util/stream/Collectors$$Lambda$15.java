/*
 * Supplier holding three CharSequence values fixed when it is built; because that state differs
 * per use, a() makes a new instance on every call instead of sharing one.
 */
package java8.util.stream;

import java8.util.function.Supplier;

final class Collectors$$Lambda$15 implements Supplier {

    private final CharSequence a;
    private final CharSequence b;
    private final CharSequence c;

    private Collectors$$Lambda$15(CharSequence first, CharSequence second, CharSequence third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }

    public static Supplier a(CharSequence first, CharSequence second, CharSequence third) {
        return new Collectors$$Lambda$15(first, second, third);
    }

    private static Supplier b(CharSequence first, CharSequence second, CharSequence third) {
        return new Collectors$$Lambda$15(first, second, third);
    }

    @Override
    public Object get() {
        // The fields keep their order, so first, second and third reach access$12700 as its first,
        // second and third arguments on each get call.
        return Collectors.access$12700(this.a, this.b, this.c);
    }

}
