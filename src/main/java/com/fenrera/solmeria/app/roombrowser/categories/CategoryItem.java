/*
 * Immutable pair of a category type and its display title, one per tab; the type selects the page
 * content and is the key for tab lookups.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import android.support.annotation.NonNull;

public class CategoryItem {
    private final int type;
    private final String title;

    public CategoryItem(final int type, @NonNull final String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    @NonNull
    public String getTitle() {
        return title;
    }
}
