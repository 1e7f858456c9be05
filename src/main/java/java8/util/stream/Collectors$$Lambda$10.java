/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to Set and
 * returns whatever Collectors.access$5600 yields for them.
 */
package java8.util.stream;

import java.util.Set;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$10 implements BinaryOperator {

    private final static Collectors$$Lambda$10 a = new Collectors$$Lambda$10();

    private Collectors$$Lambda$10() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$5600((Set)left, (Set)right);
    }

}
