/*
 * Draws the image at a fixed height-to-width ratio: the height is always half of the width offered
 * by the parent.
 */
package com.fenrera.solmeria.app.camfrogstore.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenrera.solmeria.app.image.BlobImageView;

public class BannerImageView extends BlobImageView {
	/**
	 * Height as a fraction of width, used by onMeasure.
	 */
	private double ratio = 1.0 / 2.0;

	public BannerImageView(Context context) {
		super(context);
	}

	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width size is read. The height spec and both modes are ignored, so the parent
		// cannot change the height. For example, width 720 gives height 360, and width 721 gives
		// 360 because the int cast truncates.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (width * ratio);
		setMeasuredDimension(width, height);
	}

}
