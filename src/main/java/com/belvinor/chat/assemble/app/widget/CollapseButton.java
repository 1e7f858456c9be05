/*
 * Two-stick indicator drawn from one drawable. The sticks are pinned to the bottom-left and
 * bottom-right corners and rotate about a point 1 dp in from their top-left corners. It starts in
 * the closed pose, and setOpened animates both sticks together between the closed and open angles.
 */
package com.belvinor.chat.assemble.app.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.chat.assemble.app.util.DensityUtils;
import com.belvinor.chat.assemble.Resources2;

public class CollapseButton extends FrameLayout {

	/**
	 * Field initializers run after the FrameLayout constructor, so getContext() is already set
	 * here.
	 */
	@NonNull
	private final ImageView leftStick = new ImageView(getContext());

	@NonNull
	private final ImageView rightStick;

	/**
	 * One dp in pixels, computed once when the class loads.
	 */
	private static final int pivotInset = DensityUtils.dpToPx(1f);
	private static final float unusedOffset = 24.6f;
	/**
	 * Each open angle is 180 minus the matching closed angle (180 - 65.4 = 114.6), so opening
	 * swings each stick by 49.2 degrees in mirror image.
	 */
	private static final float openAngleRight = 114.6f;
	private static final float openAngleLeft = -114.6f;
	private static final float closedAngleLeft = -65.4f;
	private static final float closedAngleRight = 65.4f;

	public CollapseButton(Context context) {
		this(context, null);
	}

	public CollapseButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollapseButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		leftStick.setImageDrawable(ContextCompat.getDrawable(getContext(), Resources2.Drawables.positive_handle_stick));
		leftStick.setPivotX(pivotInset);
		leftStick.setPivotY(pivotInset);
		addView(leftStick, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

		rightStick = new ImageView(getContext());
		rightStick.setImageDrawable(ContextCompat.getDrawable(getContext(), Resources2.Drawables.positive_handle_stick));
		rightStick.setPivotX(pivotInset);
		rightStick.setPivotY(pivotInset);
		addView(rightStick, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

		// Set directly, without animation, so the view first appears closed.
		leftStick.setRotation(closedAngleLeft);
		rightStick.setRotation(closedAngleRight);
	}

	public void setOpened(boolean opened) {
		// Both branches animate from the fixed opposite angle. A repeated call, or one made
		// mid-animation, snaps the sticks to that start angle before turning them.
		if (opened) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(leftStick, "rotation", closedAngleLeft, openAngleLeft),
					ObjectAnimator.ofFloat(rightStick, "rotation", closedAngleRight, openAngleRight));
			set.start();
		} else {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(leftStick, "rotation", openAngleLeft, closedAngleLeft),
					ObjectAnimator.ofFloat(rightStick, "rotation", openAngleRight, closedAngleRight));
			set.start();
		}
	}
}
