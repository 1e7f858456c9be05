// Stand-in for biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior (ViewPagerBottomSheet library), which is
// not served here. It is the design library's BottomSheetBehavior, except that the sheet scrolls with the
// current page of a ViewPager inside it rather than with the first scrolling view it meets.
package biz.laenger.android.vpbs;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public ViewPagerBottomSheetBehavior() {
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        final CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }

    /**
     * BottomSheetBehavior picks its scrolling view while laying the sheet out: the scrolling views
     * of the pages that are not current are switched off for that moment, so it picks the current page's.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        final List<View> switchedOff = new ArrayList<>();
        switchOffOtherPages(child, switchedOff);
        try {
            return super.onLayoutChild(parent, child, layoutDirection);
        } finally {
            for (View view : switchedOff) {
                ViewCompat.setNestedScrollingEnabled(view, true);
            }
        }
    }

    private static void switchOffOtherPages(View view, List<View> switchedOff) {
        if (view instanceof ViewPager) {
            final ViewPager pager = (ViewPager) view;
            final View current = currentPage(pager);
            for (int i = 0; i < pager.getChildCount(); i++) {
                final View page = pager.getChildAt(i);
                if (page == current) {
                    switchOffOtherPages(page, switchedOff);
                } else if (!isDecor(page)) {
                    switchOffScrolling(page, switchedOff);
                }
            }
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                switchOffOtherPages(group.getChildAt(i), switchedOff);
            }
        }
    }

    private static void switchOffScrolling(View view, List<View> switchedOff) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            ViewCompat.setNestedScrollingEnabled(view, false);
            switchedOff.add(view);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                switchOffScrolling(group.getChildAt(i), switchedOff);
            }
        }
    }

    /**
     * The page whose left edge is nearest to where the pager is scrolled to.
     */
    private static View currentPage(ViewPager pager) {
        final int left = pager.getScrollX() + pager.getPaddingLeft();
        View current = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View page = pager.getChildAt(i);
            if (isDecor(page)) {
                continue;
            }
            final int distance = Math.abs(page.getLeft() - left);
            if (distance < best) {
                best = distance;
                current = page;
            }
        }
        return current;
    }

    private static boolean isDecor(View page) {
        final ViewGroup.LayoutParams params = page.getLayoutParams();
        return params instanceof ViewPager.LayoutParams && ((ViewPager.LayoutParams) params).isDecor;
    }
}
