package com.fenrera.solmeria.app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A vertical scroller whose width follows its first child.
 */
public class AdjustingScrollView extends ScrollView {

	static final String TAG = AdjustingScrollView.class.getSimpleName();

	public AdjustingScrollView(Context context) {
		super(context);
	}

	public AdjustingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Takes the full given height and the width of the first child.
	@Override
	protected void onMeasure(int xWeightMeasureSpec, int yHeightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(xWeightMeasureSpec);

		int heightSpecSize = MeasureSpec.getSize(yHeightMeasureSpec);

		// With no child, the parent's measurement is used, since a pass that sets no
		// measured size is rejected by the framework with IllegalStateException.
		if (getChildCount() > 0) {
			View child = getChildAt(0);

			assert child != null;
			child.measure(xWeightMeasureSpec, yHeightMeasureSpec);

			int width = child.getMeasuredWidth();

			// Unlike the parent's ScrollView measurement, the width here comes from the child.
			setMeasuredDimension(width, heightSpecSize);
		} else {
			super.onMeasure(xWeightMeasureSpec, yHeightMeasureSpec);
		}
	}
}
