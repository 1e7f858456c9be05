/*
 * Shows a carousel of social proof entries in a custom-duration pager with a dot indicator. While
 * no adapter exists, measuring picks a style once: faded on tablets, otherwise normal or small
 * depending on the available height. That style sets paddings, margins and a page transformer.
 * setModels stores the list once, and whichever of the style and the list arrives last triggers a
 * posted adapter bind that fades the view in. After each settled scroll the adapter records the
 * current item and the pager snaps back to the start position; outside listeners get touch and
 * settle events only while the view is enabled.
 */
package com.belvinor.chat.authentication.authmethods.socialproof;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belvinor.chat.authentication.ResourceIds;
import com.belvinor.chat.authentication.authmethods.intro.ViewPagerCustomDuration;
import com.belvinor.chat.utils.DeviceUtils;

import java.util.List;

public class SocialProof extends FrameLayout implements SocialProofListener {

    @NonNull
    private final ViewPagerCustomDuration pager;
    @NonNull
    private final ViewPagerIndicator indicator;

    @NonNull
    private Listener listener = new Listener.NoOpListener();

    /**
     * Chosen once, through setStyle during measuring; it stays null until the first measure pass.
     */
    @Nullable
    private SocialProofStyle style = null;

    /**
     * Stored once by setModels; later calls are ignored.
     */
    @Nullable
    private List<SocialProofModel> models = null;

    public SocialProof(@NonNull final Context context) {
        this(context, null);
    }

    public SocialProof(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialProof(@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starting disabled means touch and settle events are dropped until the view is enabled.
        setEnabled(false);

        LayoutInflater.from(context).inflate(ResourceIds.layout.view_social_proof, this, true);

        pager = (ViewPagerCustomDuration) findViewById(ResourceIds.id.social_proof_view_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onPageSelected(final int position) {
                final SocialProofAdapter adapter = (SocialProofAdapter) pager.getAdapter();
                if (adapter != null) {
                    indicator.setSelectedIndex(adapter.getIndicatorIndex(pager.getCurrentItem()));
                }
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onPageScrollStateChanged(final int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    new Handler().post(() -> {
                        listener.onScrollSettled();
                        final SocialProofAdapter adapter = (SocialProofAdapter) pager.getAdapter();
                        if (adapter != null) {
                            adapter.recordPosition(pager.getCurrentItem());
                            // Snaps back to the start position without animation after the adapter
                            // records the settled item, so every settled scroll ends on the same
                            // index.
                            pager.setCurrentItem(adapter.getStartPosition(), false);
                        }
                    });
                }
            }
        });
        pager.setOnTouchListener((v, motionEvent) -> {
            listener.onUserTouch();
            return false;
        });

        indicator = (ViewPagerIndicator) findViewById(ResourceIds.id.social_proof_pager_indicator);
    }

    public void setListener(@NonNull final Listener newListener) {
        listener = new GuardedListener(newListener);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        listener.setVisible(enabled);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The style is only decided while no adapter is bound, and setStyle keeps the first style
        // it gets, so repeated measure passes change nothing further.
        if (pager.getAdapter() == null) {
            // On tablets the faded style is set first, so setStyle's guard then ignores the
            // height-based choice below.
            if (DeviceUtils.isTablet()) {
                setStyle(SocialProofStyle.NORMAL_FADED);
            }
            final int maxHeight = (int) getContext().getResources().getDimension(
                    ResourceIds.dimen.auth_social_proof_max_height);
            // The normal style needs at least the max-height dimension; for example, with that
            // dimension at 200 px, a measured height of 240 px picks NORMAL and 180 px picks
            // SMALL.
            if (maxHeight <= getMeasuredHeight()) {
                setStyle(SocialProofStyle.NORMAL);
            } else {
                setStyle(SocialProofStyle.SMALL);
            }
        }
    }

    public void setModels(@NonNull final List<SocialProofModel> models) {
        // Only the first list is kept; binding waits until a style exists as well.
        if (this.models == null) {
            this.models = models;
            bindAdapter();
        }
    }

    @Override
    public void advancePage() {
        final PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            int nextPosition = pager.getCurrentItem() + 1;
            // Wraps to the first item once the next index reaches the count; for example, with 3
            // items, index 2 advances to 0.
            if (nextPosition >= adapter.getCount()) {
                nextPosition = 0;
            }
            pager.setCurrentItem(nextPosition, true);
        }
    }

    @Override
    public void setScrollDurationFactor(final int durationFactor) {
        pager.setScrollDurationFactor(durationFactor);
    }

    @Override
    public void setVisible(final boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies only the first style it is given, so changes such as the added bottom margin happen
     * once, even though onMeasure may call this many times.
     */
    private void setStyle(@NonNull final SocialProofStyle newStyle) {
        if (style == null) {
            style = newStyle;
            if (newStyle != SocialProofStyle.SMALL) {
                // Pages may be drawn into the pager's padding, so neighbouring pages show at both
                // edges.
                pager.setClipToPadding(false);

                // Equal side padding centres a normal-width page, and the page margin sets the gap
                // between neighbouring pages.
                final int edgeOffset = getSidePadding();
                final int pageMargin = (int) getResources().getDimension(ResourceIds.dimen.social_proof_normal_pages_margin);
                pager.setPadding(edgeOffset, 0, edgeOffset, 0);
                pager.setPageMargin(pageMargin);

                // The cast requires the pager's parent to be a LinearLayout; the extra offset is
                // added on top of the bottom margin the layout already has.
                final LinearLayout.LayoutParams pagerLayoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
                final int bottomOffset = (int) getResources().getDimension(
                        ResourceIds.dimen.social_proof_normal_page_bottom_margin);
                pagerLayoutParams.setMargins(pagerLayoutParams.leftMargin, pagerLayoutParams.topMargin,
                        pagerLayoutParams.rightMargin, pagerLayoutParams.bottomMargin + bottomOffset);
            }
            setPageTransformer(newStyle);
            // Binds now if models have already arrived; otherwise setModels binds later.
            bindAdapter();
        }
    }

    private void setPageTransformer(@NonNull final SocialProofStyle style) {
        final ViewPager.PageTransformer transformer;
        switch (style) {
            case NORMAL:
                transformer = new ScalePageTransformer();
                break;
            case NORMAL_FADED:
                transformer = new BackgroundPartsTransformer();
                break;
            case SMALL: // Intentional fall-through
            default:
                transformer = new AlphaPageTransformer();
                break;
        }

        // Passing false keeps the normal drawing order of the pages.
        pager.setPageTransformer(false, transformer);
    }

    private void bindAdapter() {
        // Needs both inputs and is called from both setModels and setStyle, so whichever of them
        // runs second does the binding.
        if (models != null && style != null) {
            new Handler().post(() -> {
                // The view turns transparent before the adapter is set and fades back to full
                // opacity over 300 ms, so the first pass of laying out pages is not seen abruptly.
                setAlpha(0);
                // The adapter gets the chosen style along with the models.
                final SocialProofAdapter adapter = new SocialProofAdapter(getContext(), models, style);
                pager.setAdapter(adapter);
                indicator.setPageCount(adapter.getPageCount());
                pager.setCurrentItem(adapter.getStartPosition(), false);
                // Keeps every page except the current one attached off screen; for example, 4
                // items give a limit of 3.
                pager.setOffscreenPageLimit(adapter.getCount() - 1);
                animate().alpha(1.0f).setDuration(300).start();
            });
        }
    }

    public interface Listener {

        void onUserTouch();

        void onScrollSettled();

        void setVisible(boolean visible);

        class NoOpListener implements Listener {

            @Override
            public void onUserTouch() { /* noop */ }

            @Override
            public void onScrollSettled() { /* noop */ }

            @Override
            public void setVisible(final boolean visible) { /* noop */ }
        }

    }

    /**
     * Forwards touch and settle events only while SocialProof is enabled; setVisible always passes
     * through so that the enabled state can be reported.
     */
    private class GuardedListener implements Listener {

        @NonNull
        private final Listener delegate;

        private GuardedListener(@NonNull final Listener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onUserTouch() {
            if (SocialProof.this.isEnabled()) {
                delegate.onUserTouch();
            }
        }

        @Override
        public void onScrollSettled() {
            if (SocialProof.this.isEnabled()) {
                delegate.onScrollSettled();
            }
        }

        @Override
        public void setVisible(final boolean visible) {
            delegate.setVisible(visible);
        }
    }

    /**
     * Used for the small style, which gets no side padding, so the raw offset is used: a page at
     * offset 0 is opaque, at 0.25 it has alpha 0.75, and at 1 or beyond it is transparent.
     */
    private class AlphaPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(@NonNull final View view, final float v) {
            final float alpha = Math.max(0.0f, 1.0f - Math.abs(v));
            view.setAlpha(alpha);
        }
    }

    /**
     * Finds the padding that centres a normal-width page within the screen width, capped at the
     * max-width dimension; for example, a 1080 px screen, 900 px cap and 700 px page give (900 -
     * 700) / 2 = 100 px.
     */
    private int getSidePadding() {
        final float screenWidth = getResources().getDisplayMetrics().widthPixels;
        final float maxWidth = getResources().getDimension(ResourceIds.dimen.auth_social_proof_margin_max_width);
        final float actualWidth;
        if (screenWidth > maxWidth) {
            actualWidth = maxWidth;
        } else {
            actualWidth = screenWidth;
        }

        final float difference = actualWidth - getResources().getDimension(ResourceIds.dimen.social_proof_normal_page_width);
        return (int) (difference / 2);
    }

    private class ScalePageTransformer implements ViewPager.PageTransformer {

        private static final float FADE_DISTANCE = 1.0f;
        private static final float MINIMUM_BACKGROUND_ALPHA = 0.3f;

        @Override
        public void transformPage(@NonNull final View page, final float offset) {
            final SocialProofItemView socialProofItemView = (SocialProofItemView) page;
            final float pageWidth = page.getWidth();
            final float offsetPixels = getSidePadding();

            // Subtracts the side padding as a fraction of the page width, so the page resting in
            // the centre, whose offset the pager shifts by its left padding, gets v of 0; for
            // example, 100 px padding and a 700 px width shift the offset by about 0.143.
            final float v = offset - (offsetPixels / pageWidth);

            // Content fades out completely one page away, while the background never drops below
            // 0.3; at v = 0.5 both are 0.5, and at v = 1 the content is 0 and the background 0.3.
            final float backgroundAlpha = Math.max(MINIMUM_BACKGROUND_ALPHA, 1 - Math.abs(v / FADE_DISTANCE));
            socialProofItemView.setContentAlpha(Math.max(0.0f, 1 - Math.abs(v / FADE_DISTANCE)));
            socialProofItemView.setBackgroundAlpha(backgroundAlpha);
        }

    }

    private class BackgroundPartsTransformer implements ViewPager.PageTransformer {

        /**
         * The background fades faster than the content: it reaches 0 at 0.7 pages away, while the
         * content reaches 0 at 1.
         */
        private static final float FADE_DISTANCE = 0.7f;

        @Override
        public void transformPage(@NonNull final View page, final float offset) {
            final SocialProofItemView socialProofItemView = (SocialProofItemView) page;
            final float pageWidth = page.getWidth();
            final float offsetPixels = getSidePadding();

            final float v = offset - (offsetPixels / pageWidth);

            // For example, at v = 0.35 the background alpha is 1 - 0.5 = 0.5 and the content alpha
            // is 0.65.
            final float backgroundAlpha = Math.max(0.0f, 1.0f - Math.abs(v / FADE_DISTANCE));
            socialProofItemView.setContentAlpha(Math.max(0.0f, 1.0f - Math.abs(v / 1.0f)));
            socialProofItemView.setBackgroundAlpha(backgroundAlpha);
            // A page right of centre shows only its left background part, a page left of centre
            // shows only its right part, and the centred page shows both.
            if (v > 0.0f) {
                socialProofItemView.setLeftBackgroundPartAlpha(1.0f);
                socialProofItemView.setRightBackgroundPartAlpha(0.0f);
            } else if (v < 0.0f) {
                socialProofItemView.setLeftBackgroundPartAlpha(0.0f);
                socialProofItemView.setRightBackgroundPartAlpha(1.0f);
            } else {
                socialProofItemView.setLeftBackgroundPartAlpha(1.0f);
                socialProofItemView.setRightBackgroundPartAlpha(1.0f);
            }
        }

    }

}
