package com.fenrera.solmeria.app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroller whose height follows its first child instead of the parent's constraint.
 */
public class AdjustingHorizontalScrollView extends HorizontalScrollView {

	static final String TAG = AdjustingHorizontalScrollView.class.getSimpleName();

	public AdjustingHorizontalScrollView(Context context) {
		super(context);
	}

	public AdjustingHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Takes the full given width and the height of the first child.
	@Override
	protected void onMeasure(int xWeightMeasureSpec, int yHeightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(xWeightMeasureSpec);

		int heightSpecSize = MeasureSpec.getSize(yHeightMeasureSpec);

		// With no child, the default measurement applies, since the framework throws
		// IllegalStateException when onMeasure does not set a size.
		if (getChildCount() > 0) {
			View child = getChildAt(0);

			assert child != null;
			// The child is measured with the unmodified parent specs.
			child.measure(xWeightMeasureSpec, yHeightMeasureSpec);

			int height = child.getMeasuredHeight();

			setMeasuredDimension(widthSpecSize, height);
		} else {
			super.onMeasure(xWeightMeasureSpec, yHeightMeasureSpec);
		}
	}
}
