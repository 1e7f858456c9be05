/*
 * A GridLayoutManager whose span size lookup gives position 0, and every position when there are
 * exactly two items, a span of c(), and 1 otherwise. The static updateSpanCount works out how many
 * items fit across the RecyclerView's measured width and hands that count to the given manager.
 * Both requestChildRectangleOnScreen overloads return false, so RecyclerView does not scroll to
 * bring a child into view when the child asks, for example on focus.
 */
package com.belvinor.chat.assemble.presentation.profile;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.chat.uicommon.util.PostLayoutRunner;

public class ProfileGiftsLayoutManager extends GridLayoutManager {

    private static final int MIN_SPAN_COUNT = 1;

    public ProfileGiftsLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * The lookup installed here reads the adapter's count on every call, so sizes follow inserts
     * and removals; getAdapter() is dereferenced directly, so an adapter must be set whenever
     * spans are looked up.
     */
    @Override
    public void a(RecyclerView recyclerView) {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ProfileGiftsLayoutManager.this.getSpanSize(recyclerView.getAdapter().getItemCount(), position);
            }
        });
        super.a(recyclerView);
    }

    /**
     * Replaces the adapter-based lookup with one fixed to itemCount, which no longer follows the
     * adapter until the override above runs again.
     */
    public void setItemCount(final int itemCount) {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ProfileGiftsLayoutManager.this.getSpanSize(itemCount, position);
            }
        });
    }

    public static void updateSpanCount(final RecyclerView recyclerView,
                             final GridLayoutManager layoutManager,
                             final int itemWidth, final int spacing,
                             final int padding) {

        // The work is handed to PostLayoutRunner rather than run here; getMeasuredWidth is 0
        // before measuring, and that case falls to the minimum of one span.
        new PostLayoutRunner().execute(recyclerView, true,
                () -> applySpanCount(recyclerView, padding, spacing, itemWidth, layoutManager));
    }

    private static void applySpanCount(RecyclerView recyclerView, int padding,
                                       int spacing, int itemWidth,
                                       GridLayoutManager layoutManager) {

        // n items with n-1 gaps fit when n*(itemWidth+spacing) <= width - 2*padding + spacing,
        // hence the added spacing; e.g. width 1000, padding 16, spacing 8, itemWidth 100 gives 976
        // / 108 = 9 spans. itemWidth + spacing must not be 0, or the integer division throws
        // ArithmeticException.
        int effectiveWidth = recyclerView.getMeasuredWidth() - 2 * padding + spacing;
        int effectiveItemWidth = itemWidth + spacing;

        // Number of whole items that fit in one row, at least one
        int spans = Math.max((int) Math.floor(effectiveWidth / effectiveItemWidth), MIN_SPAN_COUNT);

        layoutManager.a(spans);
        layoutManager.y();
    }

    // The first item, and every item when there are exactly two, takes the full row
    private int getSpanSize(int itemCount, int position) {
        // Example: with 5 items, position 0 gets c() and positions 1 to 4 get 1; itemCount - 1 ==
        // 1 holds only for itemCount 2.
        return (position == 0
                || (itemCount - 1) == 1) ? c() : 1;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return false;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return false;
    }
}
