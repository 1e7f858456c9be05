/*
 * View pager that sizes its height to its first child, measuring twice: once to learn the width
 * and height limit, then again with exact specs.
 */
package com.belvinor.chat.assemble.presentation.marketplace.gift.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvinor.chat.uicommon.views.UniDirectionalViewPager;

public class BannersViewPager extends UniDirectionalViewPager {

    public BannersViewPager(Context context) {
        this(context, null);
    }

    public BannersViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass only fixes the width and a height ceiling.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        int childrenCount = getChildCount();
        if (childrenCount > 0) {
            View child = getChildAt(0);
            // The first child is measured at the full width with the current height as its
            // maximum, and its height becomes the pager's; with no children, the first-pass height
            // is kept.
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            height = child.getMeasuredHeight();
        }
        // Measuring again with exact specs makes the base class lay out pages at the final size.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
