package com.belvinor.chat.assemble.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom view pager that could prevent turning pages by swipe gesture.
 * By default swipe is enabled. To disable use setSwipeEnabled(boolean)
 */

public class NonSwipeableViewPager extends ViewPager {

    /**
     * Both constructors set this to true, so swiping works until turned off.
     */
    private boolean swipeEnabled;

    public NonSwipeableViewPager(@NonNull Context context) {
        super(context);

        enableSwipe();
    }

    public NonSwipeableViewPager(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);

        enableSwipe();
    }

    private void enableSwipe() {
        swipeEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swiping is off, touches are neither intercepted nor consumed, so child views still
        // get them.
        return this.swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.swipeEnabled && super.onTouchEvent(event);
    }

    /**
     * Call this function to enable or disable swipe for pages flipping
     *
     * @param swipeEnabled is swipe enabled should be set to <b>true</b>
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

}
