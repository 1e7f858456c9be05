/*
 * Delayed tab change: scrollToCategory posts one of these to a Handler, and run calls selectTab
 * with the stored value, a category type that selectTab converts into a pager position.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

final class CategoryTabSelector implements Runnable {
    private final CategoriesFragment fragment;
    private final int tabIndex;

    private CategoryTabSelector(final CategoriesFragment fragment, final int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    public static Runnable create(final CategoriesFragment fragment, final int tabIndex) {
        return new CategoryTabSelector(fragment, tabIndex);
    }

    @Override
    public void run() {
        fragment.selectTab(tabIndex);
    }
}
