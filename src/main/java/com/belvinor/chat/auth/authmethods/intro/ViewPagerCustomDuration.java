/*
 * A ViewPager whose page-change animation duration can be scaled through a DurationScroller
 * installed by reflection, and whose height fits its tallest child page.
 */
package com.belvinor.chat.auth.authmethods.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.belvinor.chat.uicommon.views.UniDirectionalViewPager;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends UniDirectionalViewPager {

    private DurationScroller scroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        initScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs){
        super(context, attrs);
        initScroller();
    }

    // Swaps ViewPager's private scroller for one whose duration can be scaled.
    private void initScroller() {

        try {
            // Both fields are private to ViewPager, so setAccessible is needed, and sInterpolator
            // is static, hence get(null). Any failure is swallowed, leaving the stock scroller in
            // place and scroller null.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
            scrollerField.set(this, scroller);

        } catch (Exception ignored) {
        }
    }

    /**
     * Sizes the pager to the height of its tallest child.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tallest = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Measure the child so we can find the tallest one
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight();
            if (height > tallest)
                tallest = height;
        }

        // Measure self with the height of the tallest child
        heightMeasureSpec = (tallest != 0) ?
                MeasureSpec.makeMeasureSpec(tallest, MeasureSpec.EXACTLY) :
                heightMeasureSpec;
        // With children measuring 120, 200 and 160 px tall the pager is measured at exactly 200;
        // only pages currently attached as children count, and with no children or all zero
        // heights the incoming spec is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Requires that initScroller succeeded, since scroller is only set there.
        scroller.setDurationFactor(scrollFactor);
    }
}
