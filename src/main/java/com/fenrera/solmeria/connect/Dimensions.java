package com.fenrera.solmeria.connect;

import android.support.annotation.Nullable;

/**
 * Extra data of a room list request: a search text, a list of ids, or a pair of numbers.
 */
public class Dimensions {

    @Nullable
    private final String text;
    @Nullable
    private final int[] ids;
    private final int first;
    private final int second;

    public Dimensions(@Nullable String text) {
        this.text = text;
        this.ids = null;
        this.first = 0;
        this.second = 0;
    }

    public Dimensions(@Nullable int[] ids) {
        this.text = null;
        this.ids = ids;
        this.first = 0;
        this.second = 0;
    }

    public Dimensions(int first, int second) {
        this.text = null;
        this.ids = null;
        this.first = first;
        this.second = second;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public int[] getIds() {
        return ids;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
