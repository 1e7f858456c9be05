package com.fenrera.solmeria.app.layout;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that keeps the aspect ratio set with setAspectRatio (4:3 until then): it takes the
 * largest size of that ratio that fits in the space it is given.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

	protected int aspectWidth = 4;
	protected int aspectHeight = 3;

	public FixedAspectRatioFrameLayout(@NonNull Context context) {
		super(context);
	}

	public FixedAspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedAspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Zero or negative values are ignored; the caller asks for a new layout.
	 */
	public void setAspectRatio(int width, int height) {
		if (width > 0 && height > 0) {
			aspectWidth = width;
			aspectHeight = height;
		}
	}

	/**
	 * A height of 0 (no limit) gives the full width and the height of the ratio.
	 */
	@NonNull
	protected Point calculateSize(int measuredWidth, int measuredHeight) {
		int height = measuredWidth * aspectHeight / aspectWidth;
		if (measuredHeight == 0 || height <= measuredHeight) {
			return new Point(measuredWidth, height);
		}
		return new Point(measuredHeight * aspectWidth / aspectHeight, measuredHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0
				: MeasureSpec.getSize(heightMeasureSpec);
		Point size = calculateSize(MeasureSpec.getSize(widthMeasureSpec), height);
		super.onMeasure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY));
	}
}
