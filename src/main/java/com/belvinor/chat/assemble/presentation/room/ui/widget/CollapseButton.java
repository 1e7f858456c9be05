/*
 * A collapse toggle drawn from two copies of one stick image, set in the bottom corners of a
 * frame. Both sticks turn about a point 1 dp in from their top-left corner. The constructor places
 * them in the closed pose, with the left stick at a negative angle and the right stick at the
 * mirrored positive angle. setOpened animates both sticks together between the closed and open
 * angles. The left stick turns by the negative amount and the right by the positive, so the shape
 * stays symmetric.
 */
package com.belvinor.chat.assemble.presentation.room.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.uicommon.util.ViewUtils;

public class CollapseButton extends FrameLayout {

    private static final float TILT_ANGLE = 24.6f;
    private static final float OPEN_ANGLE = 114.6f;
    private static final float NEG_OPEN_ANGLE = -114.6f;
    private static final float NEG_CLOSED_ANGLE = -65.4f;
    private static final float CLOSED_ANGLE = 65.4f;

    /**
     * Static, so the dp-to-pixel conversion runs once when the class loads and is shared by every
     * instance.
     */
    private static final int PIVOT_PX = ViewUtils.dpToPx(1f);

    /**
     * Field initializers run after the superclass constructor returns, so getContext() already
     * holds the context here.
     */
    private final ImageView leftStick = new ImageView(getContext());
    private final ImageView rightStick;

    public CollapseButton(@NonNull Context context) {
        this(context, null, 0);
    }

    public CollapseButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapseButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        leftStick.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.positive_handle_stick));
        // Both pivots sit at (1 dp, 1 dp), so the sticks turn near their top-left corner rather
        // than their center.
        leftStick.setPivotX(PIVOT_PX);
        leftStick.setPivotY(PIVOT_PX);
        // The left stick is placed at the bottom-start corner and the right stick at the
        // bottom-end corner.
        addView(leftStick, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));

        rightStick = new ImageView(getContext());
        rightStick.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.positive_handle_stick));
        rightStick.setPivotX(PIVOT_PX);
        rightStick.setPivotY(PIVOT_PX);
        addView(rightStick, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));

        // This matches the end values of the closing animation, so the first setOpened(true)
        // starts from where the sticks already are.
        leftStick.setRotation(NEG_CLOSED_ANGLE);
        rightStick.setRotation(CLOSED_ANGLE);
    }

    /**
     * Each call animates from a fixed start angle, not from the current rotation, so calling it
     * twice with the same value snaps the sticks back to the start pose and plays the animation
     * again.
     */
    public void setOpened(boolean opened) {
        if (opened) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The left stick turns from -65.4 to -114.6 and the right from 65.4 to 114.6: each
            // moves 49.2 degrees, in opposite directions.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(leftStick, "rotation", NEG_CLOSED_ANGLE, NEG_OPEN_ANGLE),
                    ObjectAnimator.ofFloat(rightStick, "rotation", CLOSED_ANGLE, OPEN_ANGLE)
            );
            animatorSet.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(leftStick, "rotation", NEG_OPEN_ANGLE, NEG_CLOSED_ANGLE),
                    ObjectAnimator.ofFloat(rightStick, "rotation", OPEN_ANGLE, CLOSED_ANGLE)
            );
            animatorSet.start();
        }
    }
}
