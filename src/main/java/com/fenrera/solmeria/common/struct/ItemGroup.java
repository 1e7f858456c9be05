/*
 * Immutable holder for a group id, a title and its product list. The no-argument constructor
 * yields an empty group with id -1 and an empty title.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {

    private final long id;

    @NonNull
    private final String title;

    @NonNull
    private final List<Product> items;

    public ItemGroup() {
        id = -1;
        title = "";
        items = new ArrayList<>();
    }

    public ItemGroup(long id, @NonNull String title, @NonNull List<Product> items) {
        this.id = id;
        this.title = title;
        // The given list is stored as the same reference and getItems returns that reference, so
        // changes made through either side are visible to the other.
        this.items = items;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public List<Product> getItems() {
        return items;
    }

    @NonNull
    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

}
