/*
 * Blob image view whose default load options ask for a circle; everything else comes from
 * BlobImageView.
 */
package com.belvinor.chat.data.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.belvinor.chat.imageloader.options.OptionsBuilder;

public class CircleBlobImageView extends BlobImageView {
	public CircleBlobImageView(@NonNull Context context) {
		this(context, null);
	}

	public CircleBlobImageView(@NonNull Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleBlobImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Nullable
	@Override
	protected OptionsBuilder getDefaultOptions() {
		// A new builder is returned on every call, so one load's changes to it do not carry over
		// to the next.
		return new OptionsBuilder().circle();
	}
}
