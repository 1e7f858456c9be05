package com.belvinor.chat.assemble.app.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.belvinor.chat.assemble.Resources2;

/**
 * Frame layout always saves present aspect ratio among it's sides 
 * 
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {
    private int widthAspect = 1;
    private int heightAspect = 1;



    public FixedAspectRatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FixedAspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray restrictionAttrs = context.obtainStyledAttributes(attrs, Resources2.Styleables.LayoutRestrictions);
            try {
                // Without attributes the defaults stay 1:1; with attributes but no aspect values
                // they become 11:9.
                this.widthAspect = restrictionAttrs.getInt(Resources2.Styleables.LayoutRestrictions_aspectRatioWidth, 11);
                this.heightAspect = restrictionAttrs.getInt(Resources2.Styleables.LayoutRestrictions_aspectRatioHeight, 9);
            } finally {
                restrictionAttrs.recycle();
            }
        }
    }

    /**
     * Set new aspect ratio for this view
     * @param widthAspect aspect value for width
     * @param heightAspect aspect value for height
     */
    public void setAspectRatio(int widthAspect, int heightAspect) {
        // Reduces the ratio, e.g. 22:18 becomes 11:9. Both values must not be zero, or gcd returns
        // 0 and the division fails.
        int gcd = gcd(widthAspect, heightAspect);
        this.widthAspect = widthAspect / gcd;
        this.heightAspect = heightAspect/ gcd;
        requestLayout();
    }

    /**
     * Get Greatest Common Divisor
     */
    private int gcd(int x, int y) {
        // Euclid's algorithm by repeated remainder; if either input is 0 the other is returned as
        // is.
        while (x != 0 && y != 0) {
            if (x > y) {
                x %= y;
            } else {
                y %= x;
            }
        }
        return x + y;
    }

    public int getWidthAspect() {
        return widthAspect;
    }

    public int getHeightAspect() {
        return heightAspect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The spec mode is ignored, so an UNSPECIFIED spec with size 0 yields a 0 x 0 view.
        Point outSize = computeMeasuredSize(maxWidth, maxHeight);

        // force children to be exactly same with measured ones
        super.onMeasure(MeasureSpec.makeMeasureSpec(outSize.x, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(outSize.y, MeasureSpec.EXACTLY));
    }

    /**
     * This method computes measured size. Keep in mind, that usual {@link View}'s measure procedure supposes, that parent can provide
     * size bigger, then view wished to be. However this view do not follow this, and constrains to have it's own aspect ratio, all the time.
     *
     * @param maxAvailableWidth  suggested maximal width
     * @param maxAvailableHeight suggested maximal height
     *
     * @return best measured size this layout can reach and use via {@link #onMeasure(int, int)}
     */
    @NonNull
    protected Point computeMeasuredSize(int maxAvailableWidth, int maxAvailableHeight) {

        // Rounds up, so a width of 100 at 11:9 gives height 82 (81.8 rounded up); the width stays
        // exact.
        int height = (int) Math.ceil(maxAvailableWidth * (float) heightAspect / (float) widthAspect);

        // check if measured value is too big
        if (height <= maxAvailableHeight) {

            // fit size
            return new Point(maxAvailableWidth, height);
        } else {

            // if height is bigger, then needed we choose height as pivot and measure with it
            return new Point((maxAvailableHeight * widthAspect) / heightAspect, maxAvailableHeight);
        }


    }
}
