/*
 * Linear layout manager that reports no scrolling on either axis, so a RecyclerView using it lays
 * items out in a line but does not scroll them.
 */
package com.belvinor.chat.assemble.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class NonScrollableLinearLayoutManager extends LinearLayoutManager {

	public NonScrollableLinearLayoutManager(@NonNull final Context context) {
		super(context);
	}

	public NonScrollableLinearLayoutManager(@NonNull final Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public NonScrollableLinearLayoutManager(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Returning false for both axes is what disables scrolling; the orientation still controls
	 * where items are placed.
	 */
	@Override
	public boolean canScrollVertically() {
		return false;
	}

	@Override
	public boolean canScrollHorizontally() {
		return false;
	}
}
