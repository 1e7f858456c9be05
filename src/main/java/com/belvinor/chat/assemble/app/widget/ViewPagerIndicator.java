/*
 * Row of dots, one per page of a ViewPager, in which the selected dot is animated to 1.6 times its
 * size. setupWithViewPager builds the dots from the adapter's count. It also registers a relay
 * that moves the selection on each page change before forwarding the event to an optional
 * listener. Each dot sits in a fixed box sized for its enlarged state, and the indicators list
 * holds the dots in the same order as the row's children.
 */
package com.belvinor.chat.assemble.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.chat.assemble.Resources2;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayoutCompat {

    /**
     * Sizes in pixels. The 10 here is overwritten by the attribute value, which itself defaults to
     * 10 px.
     */
    private int itemSize = 10;
    private int delimiterSize = 10;
    /**
     * Index into indicators of the dot that is currently enlarged.
     */
    private int selectedIndex;
    private int pageCount;

    @Nullable
    private ViewPager.OnPageChangeListener pageChangeListener;
    @NonNull
    private final List<ImageView> indicators = new ArrayList<>();

    public ViewPagerIndicator(@NonNull Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Resources2.Styleables.ViewPagerIndicator, 0, 0);
        try {
            itemSize = a.getDimensionPixelSize(Resources2.Styleables.ViewPagerIndicator_itemSize, 10);
            delimiterSize = a.getDimensionPixelSize(Resources2.Styleables.ViewPagerIndicator_delimiterSize, 10);
        } finally {
            a.recycle();
        }

        // The layout editor has no pager, so it shows five sample dots instead.
        if (isInEditMode()) {
            initPlaceholders();
        }
    }

    private void initPlaceholders() {
        for (int i = 0; i < 5; i++) {
            FrameLayout item = createIndicatorLayout(i);
            addView(item);
            // The preview enlarges the second dot through its layout size, since no scale
            // animation runs there. 10 px times 1.6 is cast back to an int, giving 16 px.
            if (i == 1) {
                View icon = item.getChildAt(0);
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                params.height *= selectedScale;
                params.width *= selectedScale;
                icon.setLayoutParams(params);
            }
        }
    }

    /**
     * Set up Page view Indicator with wrapped view pager reference
     *
     * @param viewPager to set up indicator with
     */
    public void setupWithViewPager(@NonNull ViewPager viewPager) {
        // The count is read once, so later adapter changes are not reflected, and the pager must
        // already have an adapter. Each call registers another relay.
        setPageCount(viewPager.getAdapter().getCount());
        viewPager.addOnPageChangeListener(new PageChangeRelay());
    }

    /**
     * Set an extra listener to be notified of the page changes.
     *
     * @param onPageChangeListener the listener to the page changes.
     * @see ViewPager.OnPageChangeListener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Only one extra listener is kept. A new call replaces it, and null stops forwarding.
        this.pageChangeListener = onPageChangeListener;
    }

    /**
     * Relays OnPageChange calls to the listener provided by the user
     */
    private class PageChangeRelay implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The dots move before the extra listener hears about the page.
            setSelectedIndex(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Updates the indicator to respect page position
     *
     * @param selectedIndex position of page selected
     */
    private void setSelectedIndex(int selectedIndex) {
        // Out-of-range indices are ignored. With zero pages, pageCount - 1 is -1, so the first
        // selection returns before touching the empty list.
        if (selectedIndex < 0 || selectedIndex > pageCount - 1) {
            return;
        }

        // Shrinks the old dot before growing the new one. When both are the same dot, as on the
        // first selection, the later grow animation leaves it enlarged.
        indicators.get(this.selectedIndex).animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        indicators.get(selectedIndex).animate().scaleX(selectedScale).scaleY(selectedScale).setDuration(300).start();
        this.selectedIndex = selectedIndex;
    }

    /**
     * Rebuilds the dots for the given page count and selects the first one.
     *
     * @param count of dots
     */
    private void setPageCount(int count) {
        pageCount = count;
        selectedIndex = 0;

        // Clearing the views and the list together keeps indicator positions matched to child
        // positions.
        removeAllViews();
        indicators.clear();
        for (int i = 0; i < count; i++) {
            FrameLayout item = createIndicatorLayout(i);
            addView(item);

        }
        setSelectedIndex(selectedIndex);
    }

    private static final float selectedScale = 1.6f;

    /**
     * Creates indicator for representing specific page's state.
     *
     * @param index current page's index
     * @return indicator layout
     */
    @NonNull
    private FrameLayout createIndicatorLayout(int index) {
        FrameLayout container = new FrameLayout(getContext());
        ImageView dot = createDot();
        container.addView(dot);
        indicators.add(dot);

        // A box of itemSize times 1.6, for example 16 px for a 10 px dot, leaves room for the
        // enlarged dot, so scaling never shifts its neighbours. Every dot but the first gets
        // delimiterSize as its left margin.
        LayoutParams containerParams = new LayoutParams((int) (itemSize * selectedScale), (int) (itemSize * selectedScale));
        if (index > 0) {
            containerParams.setMargins(delimiterSize, 0, 0, 0);
        }
        container.setLayoutParams(containerParams);

        return container;
    }

    @NonNull
    private ImageView createDot() {
        ImageView dot = new ImageView(getContext());
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        dotParams.gravity = Gravity.CENTER;
        dot.setLayoutParams(dotParams);
        dot.setImageResource(Resources2.Drawables.white_circle);
        dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return dot;
    }

}
