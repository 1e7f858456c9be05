/*
 * Two stick images sit in the bottom corners of a frame and rotate between two angles to show an
 * expanded or a collapsed state. Each stick turns about a point 1dp in from its top-left corner.
 * The left stick moves between -65.4° and -114.6°, and the right stick between 65.4° and 114.6°.
 * The button starts in the small-angle position, and setExpanded animates both sticks together.
 */
package com.fenrera.solmeria.app.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.ViewUtils;

public class CollapseButton extends FrameLayout {

	/**
	 * The large angles are 90° plus this value (114.6°). The small angles, 65.4°, equal 90° minus
	 * it, so both positions sit 24.6° either side of 90°.
	 */
	private static final float UNUSED_ANGLE = 24.6f;
	private static final float ANGLE_LARGE_POS = 90f + UNUSED_ANGLE;
	private static final float ANGLE_LARGE_NEG = -90f - UNUSED_ANGLE;
	private static final float ANGLE_SMALL_NEG = -65.4f;
	private static final float ANGLE_SMALL_POS = 65.4f;

	/**
	 * Shared pivot for both sticks: 1dp converted to pixels once, when the class loads.
	 */
	private static final int PIVOT_OFFSET = ViewUtils.dpToPx(1);

	@NonNull
	private final ImageView leftStick;

	@NonNull
	private final ImageView rightStick;

	public CollapseButton(Context context) {
		this(context, null);
	}

	public CollapseButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollapseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		leftStick = new ImageView(getContext());
		leftStick.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.positive_handle_stick));
		leftStick.setPivotX(PIVOT_OFFSET);
		leftStick.setPivotY(PIVOT_OFFSET);
		addView(leftStick, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));

		rightStick = new ImageView(getContext());
		rightStick.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.positive_handle_stick));
		rightStick.setPivotX(PIVOT_OFFSET);
		rightStick.setPivotY(PIVOT_OFFSET);
		addView(rightStick, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));

		// The initial rotation matches the position where setExpanded(false) ends, so the first
		// expand starts from where the sticks are drawn.
		leftStick.setRotation(ANGLE_SMALL_NEG);
		rightStick.setRotation(ANGLE_SMALL_POS);
	}

	/**
	 * Each call builds a new AnimatorSet that starts from a fixed angle and not from the current
	 * rotation. If the sticks are elsewhere when the call is made, they jump to that start angle.
	 */
	public void setExpanded(boolean expanded) {
		if (expanded) {
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(leftStick, "rotation", ANGLE_SMALL_NEG, ANGLE_LARGE_NEG),
					ObjectAnimator.ofFloat(rightStick, "rotation", ANGLE_SMALL_POS, ANGLE_LARGE_POS)
			);
			animatorSet.start();
		} else {
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(leftStick, "rotation", ANGLE_LARGE_NEG, ANGLE_SMALL_NEG),
					ObjectAnimator.ofFloat(rightStick, "rotation", ANGLE_LARGE_POS, ANGLE_SMALL_POS)
			);
			animatorSet.start();
		}
	}

}
