/*
 * Stateless binary operator, shared as one instance from a(), that casts both operands to
 * StringBuilder and returns whatever Collectors.access$3800 yields for them.
 */
package java8.util.stream;

import java8.util.function.BinaryOperator;

final class Collectors$$Lambda$13 implements BinaryOperator {

    private final static Collectors$$Lambda$13 a = new Collectors$$Lambda$13();

    private Collectors$$Lambda$13() {
    }

    public static BinaryOperator a() {
        return a;
    }

    @Override
    public Object apply(Object left, Object right) {
        return Collectors.access$3800((StringBuilder)left, (StringBuilder)right);
    }

}
