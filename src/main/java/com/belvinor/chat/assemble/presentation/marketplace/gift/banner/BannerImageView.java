/*
 * Image view that takes the width offered by its parent and derives its height from a fixed ratio.
 */
package com.belvinor.chat.assemble.presentation.marketplace.gift.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.belvinor.chat.view.BlobImageView;

public class BannerImageView extends BlobImageView {

    /**
     * Height over width, which is 0.5: a 432-pixel-wide banner is 216 pixels tall.
     */
    private double aspectRatio = 216 / 432d;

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
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored, and the cast truncates, so a width of 301 gives a
        // height of 150.
        int height = (int) (width * aspectRatio);

        setMeasuredDimension(width, height);
    }
}
