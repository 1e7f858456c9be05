/*
 * Lays its children out as a vertical column in which the first child is twice as tall as each of
 * the others, and derives the column's width from that height. After the normal LinearLayout
 * measure pass, onMeasure measures every child again with exact sizes and overrides its own
 * measured width.
 */
package com.fenrera.solmeria.app.room.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrera.solmeria.app.util.ViewUtils;

public class LandscapeVideoLayout extends LinearLayout {
    public LandscapeVideoLayout(@NonNull final Context context)
    {
        this(context, null, 0);
    }

    public LandscapeVideoLayout(@NonNull final Context context, @Nullable final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LandscapeVideoLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int height = getMeasuredHeight();

        layoutChildren(height);
    }

    private void layoutChildren(final int availableHeight)
    {
        // Measures height of all children. First children is 2x bigger, rest are equal.
        final int divider = getChildCount() + 1;
        final int heightUnit = availableHeight / divider - ViewUtils.dpToPx(1);
        final int longItemWidth = (int) (heightUnit * 11 / 4.5);

        measureChild(getChildAt(0), longItemWidth, heightUnit * 2);

        for (int i = 1, count = getChildCount(); i < count; i++)
        {
            measureChild(getChildAt(i), longItemWidth, heightUnit);
        }

        // Replaces the width that super.onMeasure computed while keeping the full height.
        setMeasuredDimension(longItemWidth, availableHeight);
    }

    @Override
    protected void measureChild(@NonNull final View child, final int width, final int height)
    {
        // The parent specs are EXACTLY, but ViewGroup.measureChild still combines them with the
        // child's padding and layout params, so a WRAP_CONTENT child gets an AT_MOST limit rather
        // than the exact size.
        super.measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
