/*
 * A single selectable subscription option: a checkable frame around an inflated layout whose inner
 * container and radio button mirror this view's checked state. The icon is stored by setDrawable
 * and only put on the radio button by refreshIcon, so callers set it first and refresh after.
 * Label and text colors go straight to the radio button.
 */
package com.belvinor.chat.assemble.presentation.marketplace.subscription;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.uicommon.util.ViewUtils;

public class SubscriptionClip extends CheckableFrameLayout {

    /**
     * Stays null in the layout editor because the constructor returns before creating it, and
     * every method except setDrawable reads it.
     */
    private ViewHolder holder;

    /**
     * Held until refreshIcon; its checked and unchecked entries follow the radio button's own
     * checked state.
     */
    private StateListDrawable iconDrawable;

    public SubscriptionClip(@NonNull Context context) {
        this(context, null, 0);
    }

    public SubscriptionClip(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionClip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final View root = LayoutInflater.from(context).inflate(AppResources.LayoutRes.subscriptions_clip_item, this, true);

        // In the layout editor only the inflated layout is shown, without clickability or the
        // holder.
        if (isInEditMode()) {
            return;
        }

        setClickable(true);
        setFocusable(true);
        holder = new ViewHolder(root);
    }


    @Override
    public void setChecked(boolean checked) {
        // The outer flag is set first through the parent class, then the inner container and radio
        // button get the same value so their own state lists match.
        super.setChecked(checked);
        holder.container.setChecked(checked);
        holder.radioButton.setChecked(checked);
    }

    public void refreshIcon() {
        // Placed in the end slot at its intrinsic size; if setDrawable was never called, this
        // passes null and the button shows no icon there.
        holder.radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
    }

    public void setTextColor(ColorStateList colorStateList) {
        holder.radioButton.setTextColor(colorStateList);
    }

    public void setDrawable(StateListDrawable drawable) {
        this.iconDrawable = drawable;
    }

    public void setText(@StringRes int textRes) {
        holder.radioButton.setText(textRes);
    }

    /**
     * Looks up the radio button and inner container once from the inflated root.
     */
    private class ViewHolder {
        private final RadioButton radioButton;
        private final CheckableFrameLayout container;

        private ViewHolder(View parent) {
            radioButton = ViewUtils.findView(parent, AppResources.IdRes.subscriptions_clip_radio);
            container = ViewUtils.findView(parent, AppResources.IdRes.subscriptions_clip_layout);

        }
    }
}
