/*
 * Compound button whose icon rotates to show whether the sticker keyboard is expanded, and which
 * can also show a "new" badge. Each constructor inflates a fixed layout into the view itself and
 * looks up the two child views once. setExpanded animates the icon from the last requested angle
 * to 225 or 0 degrees, and currentRotation records that angle so the next animation starts where
 * the previous one was aimed.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrera.solmeria.android.R;

public class StickerKeyboardButton extends FrameLayout {
    @NonNull
    private final ImageView indicatorIcon;
    @NonNull
    private final View newIndicator;

    /**
     * The angle, in degrees, that the last animation targeted; 0 matches the icon at rest.
     */
    private float currentRotation = 0;

    public StickerKeyboardButton(@NonNull Context context) {
        this(context, null);
    }

    public StickerKeyboardButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerKeyboardButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.sticker_keyboard_button, this, true);

        indicatorIcon = (ImageView) findViewById(R.id.keyboard_icon);
        newIndicator = findViewById(R.id.keyboard_new_indicator);
    }

    public void setNewIndicatorVisible(boolean visible) {
        newIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setExpanded(boolean isExpanded) {
        rotateIcon(isExpanded ? 225 : 0);
    }

    private void rotateIcon(float angle) {
        // Pivot is the icon's centre, at 0.5 of its own width and height.
        RotateAnimation anim = new RotateAnimation(currentRotation, angle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setFillEnabled(true);
        // Fill-after keeps the icon at the end angle; a view animation otherwise snaps back when
        // it finishes.
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        indicatorIcon.startAnimation(anim);
        // Set at once rather than when the animation ends, so a second call during an animation
        // starts from the previous target: expanding (0 to 225) and collapsing halfway through
        // animates from 225 to 0.
        currentRotation = angle;
    }
}
