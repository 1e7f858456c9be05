package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.ViewUtils;

/**
 * Row of dots, one per page of a ViewPager; the dot of the current page is drawn opaque, the others faded.
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final float DOT_SIZE_DP = 8;
    private static final float DOT_GAP_DP = 8;
    private static final float UNSELECTED_ALPHA = 0.3f;

    @Nullable
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedIndex;

    public ViewPagerIndicator(@NonNull Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds one dot per page of the pager's adapter (which must be set) and follows its page changes.
     */
    public void setViewPager(@NonNull ViewPager viewPager) {
        removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int size = (int) (DOT_SIZE_DP * getResources().getDisplayMetrics().density);
        int gap = (int) (DOT_GAP_DP * getResources().getDisplayMetrics().density);
        int color = ViewUtils.getColorAccent(getContext());
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.white_circle);
            dot.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = gap;
            }
            addView(dot, params);
        }
        setSelectedIndex(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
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
        });
    }

    /**
     * An extra listener told of the pager's page changes after the dots are updated.
     */
    public void setOnPageChangeListener(@Nullable ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == selectedIndex ? 1f : UNSELECTED_ALPHA);
        }
    }
}
