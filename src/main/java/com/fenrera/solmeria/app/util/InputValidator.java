package com.fenrera.solmeria.app.util;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;

import com.fenrera.solmeria.service.profile.AgeRules;

import java.util.Locale;

/**
 * Input rules of the registration form of the older screens.
 */
public final class InputValidator {

    /**
     * Shortest password the form accepts; the form checks it itself too.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int GOOD_PASSWORD_LENGTH = 8;

    /**
     * Nicknames take letters, digits, '_', '-' and '.'; other characters are dropped as typed.
     */
    public static final InputFilter NICKNAME_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keepOnly(source, start, end, false);
        }
    };

    /**
     * Passwords take any visible character but no spaces or control characters.
     */
    public static final InputFilter PASSWORD_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keepOnly(source, start, end, true);
        }
    };

    private InputValidator() {
    }

    /**
     * Returns null (keep the input) when every character is allowed, else the allowed ones.
     */
    private static CharSequence keepOnly(CharSequence source, int start, int end, boolean password) {
        StringBuilder kept = new StringBuilder(end - start);
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean allowed = password
                    ? !Character.isWhitespace(c) && !Character.isISOControl(c)
                    : Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            if (allowed) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept : null;
    }

    /**
     * A PasswordStrength level: WEAK when the password is shorter than 6 characters or holds the
     * nickname; one level more for 8 characters or more, for letters mixed with digits, and for
     * mixed case or a sign.
     */
    public static int passwordStrength(@NonNull String password, @NonNull String nickname) {
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return PasswordStrength.WEAK;
        }
        if (nickname.length() > 0 && password.toLowerCase(Locale.US).contains(nickname.toLowerCase(Locale.US))) {
            return PasswordStrength.WEAK;
        }
        boolean lower = false;
        boolean upper = false;
        boolean digit = false;
        boolean sign = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else {
                sign = true;
            }
        }
        int strength = PasswordStrength.WEAK;
        if (password.length() >= GOOD_PASSWORD_LENGTH) {
            strength++;
        }
        if ((lower || upper) && digit) {
            strength++;
        }
        if ((lower && upper) || sign) {
            strength++;
        }
        return strength;
    }

    public static boolean isValidEmail(@NonNull String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Whole years from the date to today; the month counts from 0 as in Calendar.
     */
    public static int getAge(int year, int month, int day) {
        return AgeRules.ageOf(year, month + 1, day);
    }
}
