/*
 * Age helpers built on Joda-Time. ageOf turns a birth date into whole years up to today, the
 * boolean checks compare an age against fixed thresholds, and the date methods shift today back by
 * those thresholds to give birth-date bounds.
 */
package com.fenrera.solmeria.service.profile;

import android.support.annotation.NonNull;

import org.joda.time.LocalDate;
import org.joda.time.Years;

import java.util.Date;

public class AgeRules {
    public static final int MIN_AGE = 18;
    private static final int MIN_REGISTRATION_AGE = 13;
    private static final int ADULT_AGE = 21;
    private static final int MAX_AGE = 100;

    /**
     * Month is 1-based, as in Joda LocalDate; an impossible date such as month 13 makes the
     * LocalDate constructor throw.
     */
    public static int ageOf(int year, int month, int day) {
        return ageOf(new LocalDate(year, month, day));
    }

    public static int ageOf(@NonNull Date date) {
        return ageOf(new LocalDate(date));
    }

    public static int ageOf(@NonNull LocalDate value) {
        // Counts completed years only: a birth date one day short of 18 years back gives 17, and
        // the next day gives 18.
        return Years.yearsBetween(value, new LocalDate()).getYears();
    }

    /**
     * Ages 18 to 20 fall between the two checks: isUnderage(20) and isAdult(20) are both false.
     */
    public static boolean isUnderage(int age) {
        return age < MIN_AGE;
    }

    public static boolean isAdult(int age) {
        return age >= ADULT_AGE;
    }

    @NonNull
    public static LocalDate minRegistrationDate() {
        return new LocalDate().minusYears(MIN_REGISTRATION_AGE);
    }

    @NonNull
    public static LocalDate minAdultDate() {
        // Minus MIN_AGE years, then minus one day, so this bound sits one step off
        // the plain 18-year mark.
        return new LocalDate().minusYears(MIN_AGE).minusDays(1);
    }

    @NonNull
    public static LocalDate maxAgeDate() {
        return new LocalDate().minusYears(MAX_AGE);
    }
}
