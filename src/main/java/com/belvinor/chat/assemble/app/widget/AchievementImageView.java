/*
 * Image view that takes itself out of layout when its image fails to load.
 */
package com.belvinor.chat.assemble.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvinor.chat.data.image.BlobImageView;
import com.belvinor.chat.imageloader.components.view.LoadState;

public class AchievementImageView extends BlobImageView {

	public AchievementImageView(Context context) {
		this(context, null);
	}
	public AchievementImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public AchievementImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Any state other than ERROR, including a later successful load, makes the view visible
		// again.
		setLoadStateListener(state -> {
			setVisibility(state == LoadState.ERROR ? View.GONE : View.VISIBLE);
		});
	}
}
