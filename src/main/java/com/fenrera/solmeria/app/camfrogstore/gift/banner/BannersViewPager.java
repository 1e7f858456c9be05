/*
 * ViewPager that sizes its height to its first page instead of the height it is given.
 */
package com.fenrera.solmeria.app.camfrogstore.gift.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class BannersViewPager extends ViewPager {

	public BannersViewPager(@NonNull Context context) {
		this(context, null);
	}

	public BannersViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width, height;

		// The first pass gives the pager's own width and upper height bound.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = getMeasuredWidth();
		height = getMeasuredHeight();

		width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

		// The pager takes the height of its first page
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// The first page is measured at the pager's width with the pager's height as its upper
			// limit.
			child.measure(width, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			height = child.getMeasuredHeight();
		}

		// For example, a 400-pixel limit and a first page needing 250 pixels give an exact height
		// of 250.
		height = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

		// A second pass with exact specs lays out all pages at the width and the first page's
		// height.
		super.onMeasure(width, height);
	}
}
