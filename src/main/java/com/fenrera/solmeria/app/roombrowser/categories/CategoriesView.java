/*
 * The calls CategoryPresenter uses to drive the categories screen: show the list, report a chosen
 * type, toggle the error view and jump to a tab.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;

import java.util.List;

public interface CategoriesView extends ContextProvider {
    void showCategories(@NonNull final List<CategoryItem> categoryItems);

    void onCategoryTypeChanged(final int categoryType);

    void showError();

    void scrollToCategory(final int type);

    void hideError();
}
