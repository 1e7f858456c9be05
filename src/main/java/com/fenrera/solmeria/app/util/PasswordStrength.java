package com.fenrera.solmeria.app.util;

import android.support.annotation.DrawableRes;

import com.fenrera.solmeria.android.R;

/**
 * The strength levels InputValidator.passwordStrength gives, from WEAK (0) to STRONG (3).
 */
public final class PasswordStrength {

    public static final int WEAK = 0;
    public static final int FAIR = 1;
    public static final int GOOD = 2;
    public static final int STRONG = 3;

    private PasswordStrength() {
    }

    /**
     * The icon shown beside the password field for each level.
     */
    public static final class Icons {

        private Icons() {
        }

        /**
         * Levels below WEAK count as WEAK and above STRONG as STRONG.
         */
        @DrawableRes
        public static int forStrength(int strength) {
            if (strength <= WEAK) {
                return R.drawable.passwd_strength_weak;
            } else if (strength == FAIR) {
                return R.drawable.passwd_strength_fair;
            } else if (strength == GOOD) {
                return R.drawable.passwd_strength_good;
            }
            return R.drawable.passwd_strength_strong;
        }
    }
}
