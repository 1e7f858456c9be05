package com.fenrera.solmeria.app.util;

import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for names and passwords typed by the user, and the cleaning of chat text.
 * Each filter returns null (keep the input) when every character is allowed, else the allowed ones.
 */
public final class TextFilters {

    /**
     * Display names take any character but surrogates (emoji and other characters beyond the basic plane).
     */
    public static final InputFilter DISPLAY_NAME_FILTER = DefaultInputFilter.getInstance();

    /**
     * Printable characters only: no control characters and no surrogates.
     */
    public static final InputFilter PRINTABLE_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keepOnly(source, start, end, PRINTABLE);
        }
    };

    /**
     * Word characters only: letters, digits and '_'.
     */
    public static final InputFilter WORD_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keepOnly(source, start, end, WORD);
        }
    };

    private static final int NO_SURROGATE = 0;
    private static final int PRINTABLE = 1;
    private static final int WORD = 2;

    private TextFilters() {
    }

    /**
     * InputFilter body that drops surrogate characters from the typed or pasted text.
     */
    public static CharSequence filterSurrogates(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return keepOnly(source, start, end, NO_SURROGATE);
    }

    /**
     * The text without control characters other than line breaks and tabs, trimmed; null stays null.
     */
    @Nullable
    public static String cleanString(@Nullable String text) {
        if (text == null) {
            return null;
        }
        StringBuilder kept = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isISOControl(c) || c == '\n' || c == '\t') {
                kept.append(c);
            }
        }
        return kept.toString().trim();
    }

    private static CharSequence keepOnly(CharSequence source, int start, int end, int kind) {
        StringBuilder kept = new StringBuilder(end - start);
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean allowed;
            switch (kind) {
                case WORD:
                    allowed = Character.isLetterOrDigit(c) || c == '_';
                    break;
                case PRINTABLE:
                    allowed = !Character.isISOControl(c) && !Character.isSurrogate(c);
                    break;
                default:
                    allowed = !Character.isSurrogate(c);
                    break;
            }
            if (allowed) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept : null;
    }
}
