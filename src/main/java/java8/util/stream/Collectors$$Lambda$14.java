/*
 * Stateless function shared through a(); apply casts its input to StringBuilder and returns the
 * builder's current contents as a String.
 */
package java8.util.stream;

import java8.util.function.Function;

final class Collectors$$Lambda$14 implements Function {

    private final static Collectors$$Lambda$14 a = new Collectors$$Lambda$14();

    private Collectors$$Lambda$14() {
    }

    public static Function a() {
        return a;
    }

    @Override
    public Object apply(Object value) {
        return ((StringBuilder)value).toString();
    }

}
