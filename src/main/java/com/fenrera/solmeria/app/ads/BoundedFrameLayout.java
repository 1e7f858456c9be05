/*
 * FrameLayout that caps its measured width and height at configured maximums before normal
 * measuring runs. The attribute constructor reads both caps from layout attributes. The plain
 * constructor leaves both at zero, which means no cap.
 */
package com.fenrera.solmeria.app.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrera.solmeria.build.Styleables;

public final class BoundedFrameLayout extends FrameLayout {
    private final int maxWidth;
    private final int maxHeight;

    public BoundedFrameLayout(@NonNull Context context) {
        super(context);
        maxWidth = 0;
        maxHeight = 0;
    }

    public BoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attr) {
        super(context, attr);

        TypedArray array = context.obtainStyledAttributes(attr, Styleables.PagerStyleable.BOUNDED_FRAME_LAYOUT);

        // Attributes that are absent default to 0, which leaves that dimension unbounded.
        maxWidth = array.getDimensionPixelSize(2, 0);
        maxHeight = array.getDimensionPixelSize(3, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int measureWidth = widthMeasureSpec;
        int measureHeight = heightMeasureSpec;

        int width = View.MeasureSpec.getSize(measureWidth);
        // Only the size shrinks and the parent's mode is kept. With a 300px cap, AT_MOST 480
        // becomes AT_MOST 300 and EXACTLY 480 becomes EXACTLY 300, while a spec of 200 stays
        // unchanged because it is already below the cap.
        if (maxWidth > 0 && maxWidth < width) {
            measureWidth = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.getMode(measureWidth));
        }

        int height = View.MeasureSpec.getSize(measureHeight);
        if (maxHeight > 0 && maxHeight < height) {
            measureHeight = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.getMode(measureHeight));
        }

        super.onMeasure(measureWidth, measureHeight);

    }
}
