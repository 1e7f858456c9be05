/*
 * Blob image view whose height always follows its width by a fixed ratio.
 */
package com.belvinor.chat.marketplace.gift.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvinor.chat.data.image.BlobImageView;

public class BannerImageView extends BlobImageView {

	/**
	 * Height is this fraction of the width.
	 */
	private double ratio = 0.5;

	public BannerImageView(Context context) {
		super(context);
	}

	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored, and with width 720 the height is 720 * 0.5 = 360.
		int height = (int) (width * ratio);
		setMeasuredDimension(width, height);
	}
}
