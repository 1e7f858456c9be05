package com.fenrera.solmeria.service.profile;

import android.support.annotation.NonNull;

import c.a.a.av;
import c.a.a.t;

import java.util.Date;

public class AgeRules {
    public static final int MIN_AGE = 18;
    private static final int MIN_REGISTRATION_AGE = 13;
    private static final int ADULT_AGE = 21;
    private static final int MAX_AGE = 100;

    /**
     * Builds the date from the three parts and counts whole years from it up to today.
     */
    public static int ageOf(int year, int month, int day) {
        return ageOf(new t(year, month, day));
    }

    public static int ageOf(@NonNull Date date) {
        return ageOf(new t(date));
    }

    public static int ageOf(@NonNull t value) {
        return av.a(value, new t()).c();
    }

    /**
     * Ages below MIN_AGE (18) count as underage, so 17 is underage and 18 is not.
     */
    public static boolean isUnderage(int age) {
        return age < MIN_AGE;
    }

    /**
     * Adult starts at 21, so 18 to 20 are neither underage nor adult.
     */
    public static boolean isAdult(int age) {
        return age >= ADULT_AGE;
    }

    @NonNull
    public static t minRegistrationDate() {
        return new t().f(MIN_REGISTRATION_AGE);
    }

    @NonNull
    public static t minAdultDate() {
        // Minus MIN_AGE years, then the one-unit step from i(1), so this bound sits one step off
        // the plain 18-year mark.
        return new t().f(MIN_AGE).i(1);
    }

    @NonNull
    public static t maxAgeDate() {
        return new t().f(MAX_AGE);
    }
}
