/*
 * Shared, stateless Func2 for combineLatest: it casts its two values to Boolean and Integer and
 * returns SessionManager.isActiveWithCount of them as the combined value.
 */
package com.fenrera.solmeria.app.session;

final class ActiveCountCombiner implements rx.functions.Func2 {
    private static final ActiveCountCombiner INSTANCE = new ActiveCountCombiner();

    private ActiveCountCombiner() {
    }

    public static rx.functions.Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object p0, Object p1) {
        return SessionManager.isActiveWithCount((Boolean) p0, (Integer) p1);
    }
}
