/*
 * Keyboard toggle button that inflates its own layout holding an icon and a "new" badge. setOpen
 * rotates the icon about its centre to 225 degrees when open and back to 0 when closed, and each
 * animation starts from the angle stored by the previous call.
 */
package com.belvinor.chat.assemble.presentation.stickerkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.chat.assemble.Resources2;

public class StickerKeyboardButton extends FrameLayout {

    @NonNull
    private final ImageView icon;
    @NonNull
    private final View newIndicator;
    /**
     * Last requested target angle, which becomes the start angle of the next animation so
     * consecutive toggles continue from there.
     */
    private float rotation = 0;

    public StickerKeyboardButton(@NonNull Context context) {
        this(context, null);
    }

    public StickerKeyboardButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerKeyboardButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(Resources2.LayoutRes.sticker_keyboard_button, this, true);
        icon = (ImageView) findViewById(Resources2.IdRes.keyboard_icon);
        newIndicator = findViewById(Resources2.IdRes.keyboard_new_indicator);
    }

    public void setNewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden badge takes no space in the layout.
        newIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOpen(boolean open) {
        animateRotation(open ? 225f : 0f);
    }

    private void animateRotation(float toDegrees) {
        // Pivot is half the icon's own width and height, its centre; opening from closed runs 0 to
        // 225 degrees over 500 ms, slowing toward the end.
        RotateAnimation animation = new RotateAnimation(rotation, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );

        animation.setDuration(500);
        animation.setFillEnabled(true);
        // A RotateAnimation does not change the view's real rotation, so without fill-after the
        // icon would snap back to 0 when the animation ends.
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        icon.startAnimation(animation);

        // Stored as soon as the animation starts, not when it finishes.
        rotation = toDegrees;
    }
}
