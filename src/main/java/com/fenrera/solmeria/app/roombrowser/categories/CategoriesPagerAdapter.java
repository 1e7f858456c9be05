/*
 * Builds one RoomListFragment page per category, titled with that category's title. setCategories
 * swaps in a new list and notifies the pager. getItemPosition returns POSITION_NONE, so every
 * existing page is dropped and rebuilt from the new list.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenrera.solmeria.app.roombrowser.list.RoomListFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoriesPagerAdapter extends FragmentStatePagerAdapter {

    public CategoriesPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(final int position) {
        // A FragmentStatePagerAdapter calls this only for pages it has to create; each page is
        // built for its category type.
        return RoomListFragment.newInstance(categories.get(position).getType());
    }

    public int getCategoryType(final int position) {
        return categories.get(position).getType();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return categories.get(position).getTitle();
    }

    public void setCategories(@NonNull final List<CategoryItem> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Linear search for the first category with the given type; for example, with types [2, 7, 5],
     * type 7 gives 1, while type 9 matches nothing and gives 0, the first tab.
     */
    public int getPositionForType(final int type) {
        int position = 0;

        for (int index = 0; index < categories.size(); ++index) {
            if (type == categories.get(index).getType()) {
                position = index;
                break;
            }
        }

        return position;
    }

    /**
     * Starts empty, so getCount is 0 before setCategories is called.
     */
    private List<CategoryItem> categories = new ArrayList<>();
}
