/*
 * Lays out its children in a box sized to a stored width:height ratio that fills the parent's
 * width and, if that would be too tall, fits the parent's height instead. The ratio starts at 1:1,
 * or comes from XML attributes with a default of 11:9, and setAspectRatio stores it reduced by the
 * greatest common divisor.
 */
package com.fenrera.solmeria.app.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenrera.solmeria.android.R;

public class FixedAspectRatioFrameLayout extends FrameLayout {
    protected int aspectWidth = 1;
    protected int aspectHeight = 1;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutRestrictions);
            try {
                // The 11:9 defaults apply only when attributes are given; code-only construction
                // keeps 1:1.
                aspectWidth = a.getInt(R.styleable.LayoutRestrictions_aspectRatioWidth, 11);
                aspectHeight = a.getInt(R.styleable.LayoutRestrictions_aspectRatioHeight, 9);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Example: 1920x1080 has a GCD of 120, which stores 16:9.
     */
    public void setAspectRatio(int width, int height) {

        int gcd = gcd(width, height);

        this.aspectWidth = width / gcd;
        this.aspectHeight = height / gcd;

        requestLayout();
    }

    /**
     * Euclid's algorithm by repeated remainders; once one value reaches 0 the sum is the other,
     * for example 1920,1080 becomes 840, 240, 120, then 0, returning 120.
     */
    private int gcd(int width, int height) {
        while(width != 0 && height != 0) {
            if (width > height) {
                width %= height;
            } else {
                height %= width;
            }
        }

        return width + height;
    }

    public int getWidthAspect() {
        return aspectWidth;
    }

    public int getHeightAspect() {
        return aspectHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        Point size = calculateSize(parentWidth, parentHeight);

        int newWidth = size.x;
        int newHeight = size.y;

        // Both specs are EXACTLY, so the children are measured against the fitted box and not the
        // parent's size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Width 1100, height 800 at 11:9 gives ceil(900) for height; that exceeds 800, so height
     * becomes 800 and width 800*11/9, or 977 after integer division.
     */
    protected Point calculateSize(int width, int height) {
        int newWidth = width;
        int newHeight = (int) Math.ceil((float)newWidth * this.aspectHeight / this.aspectWidth);

        if (newHeight > height) {
            newHeight = height;
            newWidth = newHeight * this.aspectWidth / this.aspectHeight;
        }

        return new Point(newWidth, newHeight);
    }
}
