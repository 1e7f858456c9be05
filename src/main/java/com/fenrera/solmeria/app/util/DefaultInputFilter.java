/*
 * Stateless InputFilter shared as one instance. Every filter call is passed unchanged to
 * TextFilters.filterSurrogates, and its result, or null to keep the input, replaces the inserted
 * text.
 */
package com.fenrera.solmeria.app.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.fenrera.solmeria.app.util.TextFilters;

final class DefaultInputFilter implements InputFilter
{
    private static final DefaultInputFilter INSTANCE = new DefaultInputFilter();


    private DefaultInputFilter()
    {
    }


    public static InputFilter getInstance()
    {
        return INSTANCE;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        return TextFilters.filterSurrogates(source, start, end, dest, dstart, dend);
    }
}
