/*
 * Heart icon that shows whether an item is a favourite: a full heart when favorited and an empty
 * heart otherwise. The initial state comes from the first attribute of the FavoritesIndicator
 * styleable. Every public image setter inherited from ImageView is overridden to throw, so the
 * picture changes only through setFavorited or playHeartAnimation, which call the parent's
 * setImageResource directly. playHeartAnimation leaves the view disabled until setFavorited is
 * next called.
 */
package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.build.Styleables;

public class FavoritesIndicator extends ImageView {

	/**
	 * True both by default and when the attribute is missing from the XML.
	 */
	private boolean favorited = true;

	public FavoritesIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null && context != null) {
			// The attribute is read only when the view is inflated with attributes. The TypedArray
			// is recycled in finally, even if reading it throws.
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.PagerStyleable.FavoritesIndicator, 0, 0);
			try {
				favorited = a.getBoolean(0, true);
			} finally {
				a.recycle();
			}
		}
		updateImageResource();
	}

	public FavoritesIndicator(final Context context) {
		this(context, null);
	}

	public FavoritesIndicator(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void updateImageResource() {
		// this class's own setImageResource throws, so the parent's is used
		super.setImageResource(favorited ? R.drawable.fav_full : R.drawable.fav_empty);
		// Re-enables the view, which playHeartAnimation disables.
		setEnabled(true);
	}

	/**
	 * invalidate and requestLayout make the view redraw and remeasure after the new drawable is
	 * set.
	 */
	public void setFavorited(boolean isFavorite) {
		favorited = isFavorite;
		updateImageResource();
		invalidate();
		requestLayout();
	}

	public void playHeartAnimation() {
		Animation decrease = AnimationUtils.loadAnimation(getContext(), R.anim.decrease);
		decrease.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The qualified FavoritesIndicator.super is needed inside the anonymous listener
				// to reach ImageView's setter instead of the throwing override. The heart shown is
				// the opposite of the current favorited value, but the field itself is not
				// changed, and the heartbeat animation is then attached.
				FavoritesIndicator.super.setImageResource(! favorited ? R.drawable.fav_full : R.drawable.fav_empty);
				setAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.heartbeat));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		startAnimation(decrease);
		// The view is disabled right after the shrink animation starts and stays disabled until
		// updateImageResource enables it again.
		setEnabled(false);
	}

	/**
	 * These six overrides make every public image setter throw UnsupportedOperationException, so
	 * outside code cannot replace the heart image.
	 */
	@Override
	public void setImageResource(final int resId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setImageURI(final Uri uri) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setImageDrawable(final Drawable drawable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setImageIcon(final Icon icon) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setImageBitmap(final Bitmap bm) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setImageLevel(final int level) {
		throw new UnsupportedOperationException();
	}
}
