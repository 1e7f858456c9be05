/*
 * Spawns short-lived icon views at the top of this layout, one per addHeart call, each tinted with
 * the given color, animated by a HeartAnimator and removed when its animation ends. onMeasure
 * passes the measured size to the animator and sets a flag, and addHeart does nothing until that
 * first measure pass. A flake icon replaces the like icon when isHolidaySeason returns true, and
 * flakes are left untinted. All heart views share one LayoutParams object, sized from the icon's
 * intrinsic size.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.domain.style.ColorInfo;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HeartsView extends RelativeLayout {
	@DrawableRes private static final int LIKE_ICON = Resources2.DrawableRes.ic_like;
	@DrawableRes private static final int FLAKE_ICON = Resources2.DrawableRes.ic_flake;
	/**
	 * Receives the parent size on every measure pass and builds one Animator for each added heart
	 * view.
	 */
	private final HeartAnimator animator = new DefaultHeartAnimator();
	/**
	 * Built once in the constructor and reused for every heart view, so any change to it affects
	 * all hearts at once.
	 */
	private final LayoutParams heartLayoutParams;
	/**
	 * Gates addHeart: hearts requested before the first measure are dropped, not queued.
	 */
	private boolean measured = false;

	public HeartsView(Context context) {
		this(context, null, 0);
	}

	public HeartsView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeartsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Only the drawable's intrinsic size is used here; each heart loads its own drawable again
		// in addHeart.
		final Drawable drawable = getResources().getDrawable(isHolidaySeason() ? FLAKE_ICON : LIKE_ICON);
		heartLayoutParams = new LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		heartLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is passed first, matching the parameter order of HeartAnimator.setSize; the call
		// repeats on each measure, so later animations use the latest size.
		animator.setSize(getMeasuredHeight(), getMeasuredWidth());
		measured = true;
	}

	public void addHeart(@NonNull ColorInfo color) {
		if (measured) {
			final ImageView imageView = new ImageView(getContext());
			// SRC_IN keeps the icon's shape and replaces its colors with the given color.
			if (!isHolidaySeason()) {
				imageView.setColorFilter(color.getColor(), PorterDuff.Mode.SRC_IN);
			}
			// The date check runs again here rather than being cached, so the icon follows the
			// date at the moment each heart is added.
			imageView.setImageDrawable(getResources().getDrawable(isHolidaySeason() ? FLAKE_ICON : LIKE_ICON));
			imageView.setLayoutParams(heartLayoutParams);

			addView(imageView);

			// The local name hides the field: this.animator is the HeartAnimator factory, and the
			// local is the Animator it returns for this view.
			final Animator animator = this.animator.createAnimator(imageView);
			// Registered before start so the view is detached once the animation ends, keeping
			// finished hearts from piling up in the layout.
			animator.addListener(new RemoveOnEndListener(imageView));
			animator.start();
		}
	}

	private boolean isHolidaySeason() {
		GregorianCalendar currentDate = new GregorianCalendar();
		GregorianCalendar beginDecember = new GregorianCalendar(currentDate.get(Calendar.YEAR), Calendar.DECEMBER, 0);
		//from December to the middle of January
		GregorianCalendar endJanuary = new GregorianCalendar(currentDate.get(Calendar.YEAR), Calendar.JANUARY, 16);
		return currentDate.after(beginDecember) || currentDate.before(endJanuary);
	}

	interface HeartAnimator {
		void setSize(int parentHeight, int parentWidth);

		@NonNull Animator createAnimator(@NonNull View target);
	}

	/**
	 * onAnimationEnd also runs when an animator is cancelled, so a cancelled heart is removed as
	 * well.
	 */
	private class RemoveOnEndListener extends AnimatorListenerAdapter {
		private final View view;

		private RemoveOnEndListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			removeView(view);
		}
	}
}
