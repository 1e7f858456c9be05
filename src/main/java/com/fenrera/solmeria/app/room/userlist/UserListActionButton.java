/*
 * Compound view that inflates a layout holding a floating action button and a plain image button,
 * shows one of them and tints their icons. The dark flag picks the mode: dark shows the floating
 * button with a white icon, and light shows the image button and its container with a gray icon.
 * Subclasses reach both buttons through the protected fields to set icons and clicks, and setDark
 * re-runs the same update whenever the mode changes.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.app.util.ViewUtils;

public class UserListActionButton extends FrameLayout {
    protected final FloatingActionButton fab;
    protected final ImageView actionButton;
    private final View actionButtonContainer;
    private boolean dark;

    public UserListActionButton(@NonNull Context context) {
        this(context, null);
    }

    public UserListActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserListActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.room_users_refresh_top_button, this, true);

        fab = ViewUtils.findView(this, R.id.floating_action_button);
        actionButtonContainer = ViewUtils.findView(this, R.id.action_button_container);
        actionButton = ViewUtils.findView(this, R.id.action_button);

        // Only the layout editor guesses the mode from the device, previewing non-tablets as dark;
        // at runtime dark starts false until setDark is called.
        if (isInEditMode()) {
            dark = !AppUtils.isTablet(context);
        }

        updateColors();
    }

    private void updateColors() {
        // Both icons get the same tint even though only one of them is visible.
        @ColorRes final int colorResId = dark ? android.R.color.white : R.color.gray_text_color;

        fab.setVisibility(dark ? VISIBLE : GONE);
        // SRC_IN keeps the drawable's shape and replaces its color; getDrawable is dereferenced
        // directly, so both images need a drawable from the layout.
        fab.getDrawable().setColorFilter(
                ContextCompat.getColor(getContext(), colorResId),
                PorterDuff.Mode.SRC_IN);

        actionButtonContainer.setVisibility(dark ? GONE : VISIBLE);
        actionButton.setVisibility(dark ? GONE : VISIBLE);
        actionButton.getDrawable().setColorFilter(
                ContextCompat.getColor(getContext(), colorResId),
                PorterDuff.Mode.SRC_IN);
    }

    public void setDark(boolean dark) {
        this.dark = dark;
        updateColors();
    }
}
