package com.fenrera.solmeria.app.dialogs;

import com.fenrera.solmeria.service.cache.UserProfile;

/**
 * Predicate that passes only non-null UserProfile results, delegating to
 * StartImSessionDialog.isNonNull.
 */
final class NonNullFilter implements d.d.o {
    private static final NonNullFilter INSTANCE = new NonNullFilter();

    private NonNullFilter() {
    }

    public static d.d.o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object o) {
        return StartImSessionDialog.isNonNull((UserProfile) o);
    }
}
