/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to
 * Collection and returns whatever Collectors.access$3900 yields for them.
 */
package java8.util.stream;

import java.util.Collection;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$4 implements BinaryOperator {

    private final static Collectors$$Lambda$4 a = new Collectors$$Lambda$4();

    private Collectors$$Lambda$4() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$3900((Collection)left, (Collection)right);
    }

}
