/*
 * Two-value enum; fromOrdinal maps an index back and returns MALE for any index outside 0..1.
 * Callers pass a stored code minus one, so stored 2 gives FEMALE.
 */
package com.fenrera.solmeria.service.profile;

import android.support.annotation.NonNull;

public enum Gender {
    MALE,
    FEMALE;

    @NonNull
    public static Gender fromOrdinal(int index) {
        try {
            return values()[index];
        } catch (Exception e) {
            return MALE;
        }
    }    
}
