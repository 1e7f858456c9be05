package com.belvinor.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belvinor.chat.imageloader.options.LoadOptions;

/**
 * BoundedImageView with circle transformation of loading by default.
 */
public class CircleBlobImageView extends BlobImageView {

    public CircleBlobImageView(final Context context) {
        this(context, null, 0);
    }

    public CircleBlobImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBlobImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected LoadOptions getDefaultOptions() {
        // Subclasses and callers that pass no options get a circle crop.
        return new LoadOptions().circleCrop();
    }
}
