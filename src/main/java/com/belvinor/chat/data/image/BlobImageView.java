/*
 * Image view that loads ImageInfo models through its bounded-loader base class. The ImageInfo
 * setters all end in loadImage, with an OptionsBuilder carrying a failure drawable or resource, or
 * with null for no per-call options. The drawable setters resolve resource ids through
 * ContextCompat and end in loadDrawable. setResource is the exception: it hands the drawable
 * straight to showDrawable and passes no options.
 */
package com.belvinor.chat.data.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.belvinor.chat.domain.ImageInfo;
import com.belvinor.chat.imageloader.components.view.BoundedLoadImageView;
import com.belvinor.chat.imageloader.options.OptionsBuilder;

@SuppressWarnings("unused")
public class BlobImageView extends BoundedLoadImageView<ImageInfo> {

    public BlobImageView(Context context) {
        this(context, null);
    }

    public BlobImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlobImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageInfo(@NonNull ImageInfo image, @Nullable Drawable failureDrawable) {
        // The failure drawable goes into a fresh builder, so each call starts from its own
        // options.
        loadImage(image, new OptionsBuilder().failureDrawable(failureDrawable));
    }

    public void setImageInfo(@NonNull ImageInfo image, @DrawableRes int failureResource) {
        loadImage(image, new OptionsBuilder().failureResource(failureResource));
    }

    public void setImageInfo(@NonNull ImageInfo image) {
        // Null options mean only the base class defaults apply, with no failure fallback set here.
        loadImage(image, null);
    }

    public void setResource(@DrawableRes int resource) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resource);
        // This skips loadDrawable and any OptionsBuilder, unlike the setDrawable overloads.
        showDrawable(drawable);
    }

    public void setDrawable(@Nullable Drawable drawable) {
        setDrawable(drawable, null);
    }

    public void setDrawable(@Nullable Drawable drawable, @Nullable OptionsBuilder builder) {
        loadDrawable(drawable, builder);
    }

    public void setDrawable(@DrawableRes int resource) {
        setDrawable(resource, null);
    }

    public void setDrawable(@DrawableRes int resource, @Nullable OptionsBuilder builder) {
        // The resource is resolved here so that both int overloads share the Drawable path.
        Drawable drawable = ContextCompat.getDrawable(getContext(), resource);
        setDrawable(drawable, builder);
    }

    public void setBlobResource(long resourceId, @DrawableRes int failureResource) {
        // This wraps a numeric blob id into an ImageInfo and reuses the failure-resource overload.
        setImageInfo(ImageInfo.fromId(resourceId), failureResource);
    }

	@NonNull
	@Override
	public Class<ImageInfo> getModelClass() {
		// This tells the generic base class which model type the view accepts.
		return ImageInfo.class;
	}
}
