package com.belvinor.chat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.belvinor.chat.domain.Achievement;
import com.belvinor.chat.imageloader.components.view.BoundedLoadImageView;
import com.belvinor.chat.imageloader.options.LoadOptions;

/**
 * Image view that loads Achievement models, with helpers for drawable and resource placeholders.
 */
public class BlobImageView extends BoundedLoadImageView<Achievement> {

    public BlobImageView(final Context context) {
        this(context, null, 0);
    }

    public BlobImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlobImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadWithDrawable(final Achievement blob, final Drawable defaultImage) {
        load(blob, new LoadOptions().placeholder(defaultImage));
    }

    public void loadWithResource(final Achievement blob, final int defaultImageRes) {
        this.load(blob, new LoadOptions().placeholderResource(defaultImageRes));
    }

    public void setImageInfo(final Achievement blob) {
        // Null options fall back to the base class defaults.
        load(blob, null);
    }

    public void setResource(final int drawableResId) {
        final Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);

        // This goes straight to showDrawable, unlike setDrawable, which goes through loadDrawable.
        showDrawable(drawable);
    }

    public void setDrawable(final Drawable drawable) {
        setDrawableWithOptions(drawable, null);
    }

    public void setDrawableWithOptions(final Drawable drawable, final LoadOptions options) {
        loadDrawable(drawable, options);
    }

    public void setDrawable(final int drawableResId) {
        // An overload of setDrawable that takes a resource id, not a drawable; mixing them up
        // changes the behavior.
        loadDrawableResource(drawableResId, null);
    }

    public void loadDrawableResource(final int drawableResId,
                                     final LoadOptions options) {
        final Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
        setDrawableWithOptions(drawable, options);
    }

    public void loadById(final long id, int defaultImage) {
        // The id becomes an Achievement, with defaultImage as the placeholder while it loads.
        loadWithResource(Achievement.fromId(id), defaultImage);
    }

    @Override
    public Class<Achievement> getModelClass() {
        return Achievement.class;
    }
}
