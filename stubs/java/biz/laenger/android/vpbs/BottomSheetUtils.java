// Stand-in for biz.laenger.android.vpbs.BottomSheetUtils (ViewPagerBottomSheet library), which is not served here.
package biz.laenger.android.vpbs;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class BottomSheetUtils {

    private BottomSheetUtils() {
    }

    /**
     * Lets the bottom sheet holding the pager scroll with the page in view: when a page is selected
     * and when the pager comes to rest, the sheet is laid out again, which makes
     * ViewPagerBottomSheetBehavior pick that page's scrolling view.
     */
    public static void setupViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                relayoutSheet(viewPager);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    relayoutSheet(viewPager);
                }
            }
        });
    }

    private static void relayoutSheet(View view) {
        View sheet = view;
        while (sheet != null) {
            final ViewGroup.LayoutParams params = sheet.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                sheet.requestLayout();
                return;
            }
            final ViewParent parent = sheet.getParent();
            sheet = parent instanceof View ? (View) parent : null;
        }
    }
}
