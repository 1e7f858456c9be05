/*
 * Hosts the intro carousel: a custom-duration pager whose pages come from an IntroAdapter, plus a
 * dot indicator kept in step with it. setModels builds the adapter once, in a posted task on the
 * main loop. When a page is selected, the indicator is updated and the adapter's real position is
 * reported. Whenever scrolling goes idle, the adapter records the current item and the pager snaps
 * back to the adapter's start position without animation. Outside code gets events only through a
 * GuardedListener, which drops touch, settle and page events while the view is disabled, and the
 * view starts disabled.
 */
package com.belvinor.chat.authentication.authmethods.intro;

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

import com.belvinor.chat.authentication.ResourceIds;
import com.belvinor.chat.authentication.authmethods.socialproof.ViewPagerIndicator;

import java.util.List;

public class IntroView extends FrameLayout implements IntroViewListener {

    @NonNull
    private final ViewPagerCustomDuration pager;
    @NonNull
    private final ViewPagerIndicator indicator;

    /**
     * Starts as a no-op so that events fired before setListener still have a target; setListener
     * replaces it with a guarded wrapper.
     */
    @NonNull
    private Listener listener = new Listener.NoOpListener();

    /**
     * Makes setModels take effect only on its first call; later lists are ignored.
     */
    private boolean modelsSet = false;

    public IntroView(@NonNull final Context context) {
        this(context, null);
    }

    public IntroView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroView(@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starting disabled means the guarded listener passes no touch, settle or page events
        // until the view is enabled; it also reports the hidden state to the current no-op
        // listener.
        setEnabled(false);

        LayoutInflater.from(context).inflate(ResourceIds.layout.view_intro, this, true);

        pager = (ViewPagerCustomDuration) findViewById(ResourceIds.id.intro_view_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onPageSelected(final int position) {
                final IntroAdapter adapter = (IntroAdapter) pager.getAdapter();
                if (adapter != null) {
                    indicator.setSelectedIndex(adapter.getIndicatorIndex(pager.getCurrentItem()));
                    // Reports the adapter's real position rather than the raw pager index, which
                    // keeps moving because of the recentring after each scroll.
                    listener.onPageChanged(adapter.getRealPosition());
                }
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onPageScrollStateChanged(final int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Posted so that the listener call and the jump back run in a later message,
                    // not inside the pager's own scroll-state callback.
                    new Handler().post(() -> {
                        listener.onScrollSettled();
                        final IntroAdapter adapter = (IntroAdapter) pager.getAdapter();
                        if (adapter != null) {
                            adapter.recordPosition(pager.getCurrentItem());
                            // The adapter records the settled item first, then the pager jumps
                            // back to the start position without animation, so every settled
                            // scroll ends on that same index.
                            pager.setCurrentItem(adapter.getStartPosition(), false);
                        }
                    });
                }
            }
        });
        pager.setOnTouchListener((v, motionEvent) -> {
            listener.onUserTouch();
            // Returning false leaves the event unconsumed, so the pager still scrolls normally.
            return false;
        });

        indicator = (ViewPagerIndicator) findViewById(ResourceIds.id.intro_view_pager_indicator);
    }

    public void setModels(@NonNull final List<IntroModel> models) {
        if (!modelsSet) {
            modelsSet = true;
            // Adapter setup is deferred to a later message on this thread's looper; the flag is
            // set before posting, so a second call made before the post runs is still ignored.
            new Handler().post(() -> {
                final IntroAdapter adapter = new IntroAdapter(getContext(), models);

                pager.setAdapter(adapter);

                indicator.setPageCount(adapter.getPageCount());
                // The pager starts at the adapter's start position rather than 0, and the first
                // dot is then marked as selected.
                pager.setCurrentItem(adapter.getStartPosition(), false);
                indicator.setSelectedIndex(0);

                // Keeps every page except the current one attached off screen; for example, 5
                // items give a limit of 4.
                pager.setOffscreenPageLimit(adapter.getCount() - 1);
            });
        }
    }

    public void setListener(@NonNull final Listener newListener) {
        // Wraps the listener so that disabled-state filtering applies; the new listener learns the
        // current visibility only on the next setEnabled call.
        listener = new GuardedListener(newListener);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Forwards the enabled flag to the listener as visibility; the guard passes this call
        // through even while the view is disabled.
        listener.setVisible(enabled);
    }

    @Override
    public void advancePage() {
        final PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            int nextPosition = pager.getCurrentItem() + 1;
            // Wraps to the first item once the next index reaches the count; for example, with 4
            // items, index 3 advances to 0.
            if (nextPosition >= pager.getAdapter().getCount()) {
                nextPosition = 0;
            }
            pager.setCurrentItem(nextPosition, true);
        }
    }

    @Override
    public void setVisible(final boolean visible) {
        // Hiding uses GONE, so the view also gives up its layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setScrollDurationFactor(final int durationFactor) {
        pager.setScrollDurationFactor(durationFactor);
    }

    public interface Listener {

        void onUserTouch();

        void onScrollSettled();

        void onPageChanged(int newPageIndex);

        void setVisible(boolean visible);

        class NoOpListener implements Listener {


            @Override
            public void onUserTouch() { /* noop */ }

            @Override
            public void onScrollSettled() { /* noop */ }

            @Override
            public void onPageChanged(final int newPageIndex) { /* noop */ }

            @Override
            public void setVisible(final boolean visible) { /* noop */ }
        }

    }

    /**
     * Forwards events to the caller's listener only while IntroView is enabled, except setVisible,
     * which always passes through so that the enabled state itself can be reported.
     */
    private class GuardedListener implements Listener {

        @NonNull
        private final Listener delegate;

        private GuardedListener(@NonNull final Listener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onUserTouch() {
            if (IntroView.this.isEnabled()) {
                delegate.onUserTouch();
            }
        }

        @Override
        public void onScrollSettled() {
            if (IntroView.this.isEnabled()) {
                delegate.onScrollSettled();
            }
        }

        @Override
        public void onPageChanged(final int newPageIndex) {
            if (IntroView.this.isEnabled()) {
                delegate.onPageChanged(newPageIndex);
            }
        }

        @Override
        public void setVisible(final boolean visible) {
            delegate.setVisible(visible);
        }
    }

}
