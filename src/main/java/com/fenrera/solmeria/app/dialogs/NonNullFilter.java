/*
 * Raw RxJava predicate that casts each element to UserProfile and keeps it only if it is non-null.
 * It is used by StartImSessionDialog's lookup through one shared instance.
 */
package com.fenrera.solmeria.app.dialogs;

import com.fenrera.solmeria.service.cache.UserProfile;

final class NonNullFilter implements rx.functions.Func1 {
    private static final NonNullFilter INSTANCE = new NonNullFilter();

    private NonNullFilter() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return StartImSessionDialog.isNonNull((UserProfile) o);
    }
}
