/*
 * Turns a ContactGroup into a CategoryItem that keeps the group's type and takes its title from a
 * string resource chosen by the group's icon key, falling back to the group's own name.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.common.struct.ContactGroup;

import java.util.HashMap;
import java.util.Map;

public class CategoryMapper {

    public CategoryMapper(@NonNull final Resources resources) {
        this.resources = resources;
    }

    @NonNull
    public CategoryItem toCategoryItem(@NonNull final ContactGroup group) {
        final int type = group.getType();
        // For example, icon key cs.browser.recent.name maps to R.string.category_recent, which
        // becomes the title; an unknown or null key gives null here, and the group name is used
        // instead.
        final Integer titleId = CATEGORY_TITLE_IDS.get(group.getIconKey());
        String name = null;

        if (titleId != null) {
            name = resources.getString(titleId);
        }

        if (name == null) {
            name = group.getName();
        }

        return new CategoryItem(type, name);
    }

    private final Resources resources;

    /**
     * Fixed table from icon key to title resource, built once per class as an anonymous HashMap
     * subclass and only read afterwards.
     */
    private static final Map<String, Integer> CATEGORY_TITLE_IDS = new HashMap<String, Integer>() {{
            put("cs.browser.contact.name", R.string.category_favorite);
            put("cs.browser.recent.name", R.string.category_recent);
            put("cs.browser.near.name", R.string.category_near);
            put("cs.browser.active.name", R.string.category_active);
            put("cs.browser.popular.name", R.string.category_popular);
            put("cs.browser.gift.name", R.string.category_gift);
            put("cs.browser.webcam.name", R.string.category_webcam);
            put("cs.browser.search.name", R.string.category_search);
        }};
}
