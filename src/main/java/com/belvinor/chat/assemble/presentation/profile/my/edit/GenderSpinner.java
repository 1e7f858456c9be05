/*
 * Shows a dropdown with two fixed gender choices, each an icon beside a label, filled as soon as
 * the view is constructed. Every constructor passes its arguments to the matching AppCompatSpinner
 * constructor and then calls populate. populate builds a list of (drawable id, string id) pairs,
 * wraps it in the nested adapter and sets a popup background. The adapter binds each pair into the
 * item layout, the key as the icon and the value as the text.
 */
package com.belvinor.chat.assemble.presentation.profile.my.edit;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatSpinner;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.uicommon.util.ColorUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GenderSpinner extends AppCompatSpinner {

    public GenderSpinner(Context context) {
        super(context);
        populate(context);
    }

    public GenderSpinner(Context context, int mode) {
        super(context, mode);
        populate(context);
    }

    public GenderSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        populate(context);
    }

    public GenderSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        populate(context);
    }

    public GenderSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        populate(context);
    }

    public GenderSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
        populate(context);
    }

    /**
     * The order of the list sets the adapter positions: male is position 0 and female is position
     * 1, so selection indexes map to these entries.
     */
    private void populate(Context context) {
        List<Map.Entry<Integer, Integer>> items = new ArrayList<>();

        items.add(new AbstractMap.SimpleEntry<>(AppResources.DrawableRes.ic_man, AppResources.StringRes.gender_male));
        items.add(new AbstractMap.SimpleEntry<>(AppResources.DrawableRes.ic_girl, AppResources.StringRes.gender_female));

        GenderAdapter genders = new GenderAdapter(context, AppResources.LayoutRes.gender_spinner_item, items);

        setAdapter(genders);
        // The popup background id is looked up through ColorUtils.resolveResourceId with the
        // context, not passed to the spinner directly.
        setPopupBackgroundResource(ColorUtils.resolveResourceId(context, AppResources.ColorRes.corePresentationSwitchItemBackgroundSrc));
    }

    /**
     * Each entry's key is a drawable resource id and its value a string resource id; both go to
     * the int-resource overloads of setImageResource and setText.
     */
    private static class GenderAdapter extends SpinnerItemAdapter<Map.Entry<Integer, Integer>> {

        public GenderAdapter(Context context, @LayoutRes int resource, List<Map.Entry<Integer, Integer>> objects) {
            super(context, resource, objects);
        }

        /**
         * The item layout must contain views with the ids gender_icon and gender_name; if either
         * lookup returns null, the set call on it throws.
         */
        @Override
        protected void bindItem(View view, int position) {
            Map.Entry<Integer, Integer> gender = getItem(position);

            ImageView icon = view.findViewById(AppResources.IdRes.gender_icon);
            TextView name = view.findViewById(AppResources.IdRes.gender_name);

            icon.setImageResource(gender.getKey());
            name.setText(gender.getValue());
        }
    }
}
