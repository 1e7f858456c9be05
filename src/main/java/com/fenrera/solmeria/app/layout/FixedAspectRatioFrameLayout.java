package com.fenrera.solmeria.app.layout;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that keeps its sides at a set aspect ratio (1:1 until setAspectRatio is called):
 * it takes the width offered and the height that goes with it, or, when that height does not fit,
 * the offered height and the width that goes with it. Children are measured to exactly that size.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {
    protected int aspectWidth = 1;
    protected int aspectHeight = 1;

    public FixedAspectRatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the ratio, reduced by the greatest common divisor (22:18 is kept as 11:9); neither value
     * may be zero.
     */
    public void setAspectRatio(int width, int height) {
        final int gcd = gcd(width, height);
        aspectWidth = width / gcd;
        aspectHeight = height / gcd;
        requestLayout();
    }

    private static int gcd(int x, int y) {
        while (x != 0 && y != 0) {
            if (x > y) {
                x %= y;
            } else {
                y %= x;
            }
        }
        return x + y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Point size = calculateSize(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY));
    }

    /**
     * The largest size of the set ratio within the given width and height; the height is rounded
     * up (a width of 100 at 11:9 gives 82).
     */
    @NonNull
    protected Point calculateSize(int measuredWidth, int measuredHeight) {
        final int height = (int) Math.ceil(measuredWidth * (float) aspectHeight / (float) aspectWidth);
        if (height <= measuredHeight) {
            return new Point(measuredWidth, height);
        }
        return new Point(measuredHeight * aspectWidth / aspectHeight, measuredHeight);
    }
}
