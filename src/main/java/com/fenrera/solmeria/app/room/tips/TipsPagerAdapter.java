/*
 * Supplies the tip pages from two parallel resource lists, previews and descriptions, which must
 * keep the same length and order. When all permissions are granted, the first entry (the
 * permission tip) is dropped by shifting every position up one and reducing the count. Otherwise
 * page 0 is a PermissionTipFragment and the remaining pages are plain TipFragments.
 */
package com.fenrera.solmeria.app.room.tips;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.room.tips.fragments.PermissionTipFragment;
import com.fenrera.solmeria.app.room.tips.fragments.TipFragment;

import java.util.Arrays;
import java.util.List;

public class TipsPagerAdapter extends FragmentPagerAdapter {

    @NonNull
    private static final List<Integer> PREVIEWS = Arrays.asList(R.drawable.tips_permissions,
            R.drawable.tips_your_video, R.drawable.tips_long_press_video);
    @NonNull
    private final List<Integer> descriptions = Arrays.asList(R.string.room_tips_provide_permissions_description,
            R.string.room_tips_you_video, R.string.room_tips_long_press_video);
    @NonNull
    private final Context context;
    private final boolean hasAllPermissions;

    public TipsPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Context context, boolean hasAllPermissions) {
        super(fragmentManager);
        this.context = context;
        this.hasAllPermissions = hasAllPermissions;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        int previewResourceId = getPreviewResourceId(position);
        String description = getDescription(position);
        // Example: without permissions, position 0 yields the permission fragment with list entry
        // 0. With them, position 0 maps to list entry 1 and yields a plain tip.
        return position == 0 && !hasAllPermissions
                ? PermissionTipFragment.newInstance(previewResourceId, description)
                : TipFragment.newInstance(previewResourceId, description);
    }

    // the permission tip is skipped when all permissions are already granted
    @NonNull
    private String getDescription(int position) {
        int index = hasAllPermissions ? position + 1 : position;
        return context.getString(descriptions.get(index).intValue());
    }

    @DrawableRes
    private int getPreviewResourceId(int position) {
        int index = hasAllPermissions ? position + 1 : position;
        return PREVIEWS.get(index).intValue();
    }

    @Override
    public int getCount() {
        // Three list entries give three pages, or two when the permission tip is skipped. This
        // keeps the shifted index in getItem inside the lists.
        return hasAllPermissions ? PREVIEWS.size() - 1 : PREVIEWS.size();
    }
}
