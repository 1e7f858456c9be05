/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to Map and
 * returns whatever Collectors.access$4800 yields for them.
 */
package java8.util.stream;

import java.util.Map;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$1 implements BinaryOperator {

    private final static Collectors$$Lambda$1 a = new Collectors$$Lambda$1();

    private Collectors$$Lambda$1() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$4800((Map)left, (Map)right);
    }

}
