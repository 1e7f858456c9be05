/*
 * Draws a row of dot icons, one per page, and highlights the selected dot by scaling it up and
 * tinting it. setPageCount rebuilds the dots and selects the first one, and setSelectedIndex moves
 * the highlight with a 300 ms animation. Size, scale, tints, spacing and icon are read from XML
 * attributes once, in the constructor. setupWithViewPager sizes the row from the pager's adapter
 * and installs a forwarder that keeps the selection in step and relays every page event to an
 * optional listener.
 */
package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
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

import com.fenrera.solmeria.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view pager indicator.
 */
public class ViewPagerIndicator extends LinearLayoutCompat {

    private static final float DEFAULT_SCALE = 1f;
    private static final int DEFAULT_SIZE = 10;
    private static final int DEFAULT_ICON = R.drawable.white_circle;

    /**
     * Index of the highlighted dot; it is reset to 0 whenever the dots are rebuilt.
     */
    private int selectedIndex;

    private int unselectedTint = -1;
    private int selectedTint = -1;
    /**
     * Applied to the selected dot and to every dot's container, so the enlarged dot fits without
     * shifting its neighbours.
     */
    private float scale = 1f;
    private int itemSize = DEFAULT_SIZE;
    private int delimiterSize = DEFAULT_SIZE;
    private int itemIcon = DEFAULT_SIZE;

    /**
     * Icon views in page order, so a page index maps directly to its dot.
     */
    @NonNull
    private final List<ImageView> items = new ArrayList<>();
    private int pageCount;

    @Nullable
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ViewPagerIndicator(@NonNull final Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);

        // Each attribute falls back to its default when unset; the TypedArray is recycled in
        // finally, so it is returned even if a read throws.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator, 0, 0);
        try {
            itemSize = attributes.getDimensionPixelSize(R.styleable.ViewPagerIndicator_itemSize, DEFAULT_SIZE);
            scale = attributes.getFloat(R.styleable.ViewPagerIndicator_itemScale, DEFAULT_SCALE);
            selectedTint = attributes.getColor(R.styleable.ViewPagerIndicator_itemSelectedTint, -1);
            unselectedTint = attributes.getColor(R.styleable.ViewPagerIndicator_itemTint, -1);
            delimiterSize = attributes.getDimensionPixelSize(R.styleable.ViewPagerIndicator_delimiterSize, DEFAULT_SIZE);
            itemIcon = attributes.getResourceId(R.styleable.ViewPagerIndicator_itemIcon, DEFAULT_ICON);
        } finally {
            attributes.recycle();
        }

        // In the layout editor no pager is attached, so placeholder dots are added instead.
        if (isInEditMode()) {
            addPreviewItems();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void addPreviewItems() {
        // Adds five dots and enlarges the second by resizing its layout, so the preview shows the
        // selected look without any animation.
        for (int i = 0; i < 5; i++) {
            final FrameLayout item = createItemContainer(i);
            addView(item);

            if (i == 1) {
                final View view = item.getChildAt(0);
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (int) (layoutParams.height * scale);
                layoutParams.width = (int) (layoutParams.width * scale);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    public void setupWithViewPager(@NonNull final ViewPager viewPager) {
        // Requires the pager to already have an adapter, because the count is read from it here
        // once; later changes to that count are not tracked.
        setPageCount(viewPager.getAdapter().getCount());
        viewPager.addOnPageChangeListener(new PageChangeForwarder());
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener onPageChangeListener) {
        pageChangeListener = onPageChangeListener;
    }

    public void setSelectedIndex(final int index) {
        // Out-of-range indexes are ignored, and with no pages every index is out of range.
        if (index >= 0 && index <= pageCount - 1) {
            // The previously selected dot returns to normal size and the unselected tint before
            // the new one is enlarged and tinted.
            final ImageView previous = items.get(selectedIndex);
            previous.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
            previous.setColorFilter(unselectedTint, PorterDuff.Mode.SRC_IN);

            final ImageView current = items.get(index);
            current.animate().scaleX(scale).scaleY(scale).setDuration(300).start();
            current.setColorFilter(selectedTint, PorterDuff.Mode.SRC_IN);

            selectedIndex = index;
        }
    }

    public void setPageCount(final int pageCount) {
        this.pageCount = pageCount;
        // Reset before rebuilding so the first dot gets highlighted and later calls look up a
        // previous dot that exists; for example, going from 5 pages to 3 with index 4 selected
        // would otherwise highlight nothing and make the next selection read index 4 from a 3-item
        // list.
        selectedIndex = 0;
        removeAllViews();
        items.clear();
        for (int i = 0; i < pageCount; ++i) {
            final FrameLayout item = createItemContainer(i);
            addView(item);
        }
        setSelectedIndex(selectedIndex);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    private FrameLayout createItemContainer(final int index) {
        final FrameLayout frameLayout = new FrameLayout(getContext());
        final ImageView itemView = createItemView();
        frameLayout.addView(itemView);
        items.add(itemView);
        // The container is sized to the scaled dot, while the icon inside keeps itemSize and is
        // centred; for example, itemSize 10 and scale 1.5 give a 15 x 15 container with room for
        // the dot to grow to 15.
        final LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams((int) (itemSize * scale),
                (int) (itemSize * scale));
        // Only dots after the first get a left margin, so spacing appears between dots and not at
        // the start of the row.
        if (index > 0) {
            layoutParams.setMargins(delimiterSize, 0, 0, 0);
        }
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    private ImageView createItemView() {
        final ImageView itemView = new ImageView(getContext());
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        layoutParams.gravity = Gravity.CENTER;
        itemView.setLayoutParams(layoutParams);
        itemView.setImageResource(itemIcon);
        itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // New dots start with the unselected tint; setPageCount then gives the first dot the
        // selected look.
        itemView.setColorFilter(unselectedTint, PorterDuff.Mode.SRC_IN);
        return itemView;
    }

    /**
     * Installed on the pager by setupWithViewPager; on a selection change the dots are updated
     * before the optional listener is called.
     */
    protected class PageChangeForwarder implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageSelected(final int position) {
            setSelectedIndex(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }

        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

        }
    }

}
