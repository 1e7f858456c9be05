/*
 * Pager adapter over a fixed list of fragments that also builds matching icon-only tabs. setupTabs
 * replaces every tab, tints the icon at currentPosition green and the others gray, then installs a
 * listener that swaps the tints as the selection moves and forwards each newly selected position.
 * The fragments and iconResIds lists are paired by index, so they must be the same length.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;

import com.fenrera.solmeria.android.R;

import java.util.List;

class UserListPagerAdapter  extends FragmentPagerAdapter{
    public interface TabSelectionListener {
        void onTabPositionSelected(int position);
    }

    @NonNull
    private final Context context;
    @NonNull
    private final List<Fragment> fragments;
    @NonNull
    private final List<Integer> iconResIds;

    public UserListPagerAdapter(@NonNull FragmentManager fm, @NonNull Context context,
                                @NonNull List<Fragment> fragments, @NonNull List<Integer> iconResIds) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.iconResIds = iconResIds;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the manager has no fragment for that
        // position yet, so this hands back the instances created up front.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    public void setupTabs(@NonNull TabLayout tabs, int currentPosition,
                                  @NonNull final TabSelectionListener tabSelectionListener) {
        final int count = getCount();

        tabs.removeAllTabs();

        for (int i = 0; i < count; i++) {
            // mutate() gives this icon its own drawable state, so tinting it does not recolor
            // other drawables loaded from the same resource.
            final Drawable icon = ContextCompat.getDrawable(context, iconResIds.get(i));
            final int iconRes = currentPosition == i ? R.color.solmeria_main_green : R.color.gray_text_color;
            icon.mutate().setColorFilter(
                    ContextCompat.getColor(context, iconRes),
                    PorterDuff.Mode.SRC_IN
            );

            final TabLayout.Tab tab = tabs.newTab().setIcon(icon);
            // The second argument selects the tab as it is added; no listener is installed yet, so
            // nothing is reported at this point.
            tabs.addTab(tab, currentPosition == i);
        }

        // A listener set this way replaces the one from an earlier setupTabs call.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final Drawable image = tab.getIcon();
                if (image != null) {
                    image.setColorFilter(
                            ContextCompat.getColor(context, R.color.solmeria_main_green),
                            PorterDuff.Mode.SRC_IN
                    );
                }
                tabSelectionListener.onTabPositionSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final Drawable image = tab.getIcon();
                if (image != null) {
                    image.setColorFilter(
                            ContextCompat.getColor(context, R.color.gray_text_color),
                            PorterDuff.Mode.SRC_IN
                    );
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The starting position is reported explicitly because its preselection happened before
        // the listener existed; for example, currentPosition 1 reports 1 once.
        tabSelectionListener.onTabPositionSelected(currentPosition);
    }
}
