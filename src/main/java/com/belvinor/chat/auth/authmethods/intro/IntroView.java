/*
 * Shows intro pages in a ViewPager backed by IntroPagerAdapter, with a ViewPagerIndicator tracking
 * the real page index. Page changes move the indicator and report the adapter's current page; once
 * scrolling goes idle, the settled item is handed to the adapter and the pager jumps back to the
 * adapter's start position without animation. Events go to a Listener wrapped in GuardedListener,
 * and the view starts disabled, so drag and page events are dropped until setEnabled(true).
 */
package com.belvinor.chat.auth.authmethods.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.belvinor.chat.auth.R;
import com.belvinor.chat.common.data.BackgroundExecutor;

import java.util.List;

public class IntroView extends FrameLayout implements IntroContract {

    final private ViewPagerCustomDuration pager;
    final private ViewPagerIndicator indicator;

    /**
     * Set by the first setModels call; later calls are ignored, so the adapter is built only once.
     */
    private boolean modelsLoaded = false;

    public interface Listener {
        void onPageSelected(int page);
        void onDragStarted();
        void onDragEnded();
        void onVisibilityChanged(boolean shown);

        class NullListener implements Listener {
            @Override
            public void onPageSelected(int page) {}
            @Override
            public void onDragStarted() {}
            @Override
            public void onDragEnded() {}
            @Override public void onVisibilityChanged(boolean shown) {}
        }
    }

    // Forwards user-driven events only while the view is enabled.
    private class GuardedListener implements Listener {

        private final Listener delegate;

        private GuardedListener(@NonNull Listener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onDragStarted() {
            if (isEnabled())
                delegate.onDragStarted();
        }

        @Override
        public void onDragEnded() {
            if (isEnabled())
                delegate.onDragEnded();
        }

        @Override
        public void onPageSelected(int page) {
            if (isEnabled())
                delegate.onPageSelected(page);
        }

        @Override
        public void onVisibilityChanged(boolean shown) {
            delegate.onVisibilityChanged(shown);
        }
    }

    @NonNull
    private Listener listener = new Listener.NullListener();

    public IntroView(@NonNull Context context) {
        this(context, null, 0);
    }

    public IntroView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At this point listener is still the plain NullListener, so the visibility callback fired
        // here reaches nobody.
        setEnabled(false);

        LayoutInflater.from(context).inflate(R.layout.view_intro, this, true);

        pager = (ViewPagerCustomDuration)findViewById(R.id.intro_view_pager);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    pager.post(this::settlePage);
            }

            private void settlePage() {
                listener.onDragEnded();

                IntroPagerAdapter adapter = (IntroPagerAdapter)pager.getAdapter();

                if (adapter != null) {
                    // The adapter must learn the settled item before the pager is moved back to
                    // the start position, since that move changes getCurrentItem.
                    adapter.setCurrentPosition(pager.getCurrentItem());
                    pager.setCurrentItem(adapter.getStartPosition(), false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                IntroPagerAdapter adapter = (IntroPagerAdapter)pager.getAdapter();
                if (adapter != null) {
                    // Uses the pager's current item rather than the position argument and maps it
                    // through the adapter before setting the indicator.
                    indicator.setSelectedIndex(adapter.getRealPosition(pager.getCurrentItem()));
                    listener.onPageSelected(adapter.getCurrentPage());
                }
            }
        });

        pager.setOnTouchListener(this::onPagerTouch);

        indicator = (ViewPagerIndicator)findViewById(R.id.intro_view_pager_indicator);
    }

    private boolean onPagerTouch(View v, MotionEvent event) {
        // Runs for every touch event on the pager, so onDragStarted can fire several times per
        // gesture; returning false leaves the pager to handle the touch.
        listener.onDragStarted();
        return false;
    }

    public void setModels(List<IntroPage> pages) {
        if (modelsLoaded)
            return;

        modelsLoaded = true;

        populate(pages);
    }

    private void populate(List<IntroPage> pages) {
        IntroPagerAdapter adapter = new IntroPagerAdapter(getContext(), pages);

        pager.setAdapter(adapter);

        indicator.setPageCount(adapter.getPageCount());
        pager.setCurrentItem(adapter.getStartPosition(), false);
        indicator.setSelectedIndex(0);
        // An offscreen limit of one less than the item count keeps every item attached as a child
        // of the pager.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
    }

    public void setListener(@Nullable Listener listener) {
        // Null becomes a NullListener and every listener is wrapped, so the enabled check in
        // GuardedListener always applies.
        if (listener == null)
            listener = new Listener.NullListener();

        this.listener = new GuardedListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each enable or disable is reported as a visibility change, which GuardedListener passes
        // through even while disabled.
        listener.onVisibilityChanged(enabled);
    }

    @Override
    public void showNextPage() {

        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null)
            return;

        // Wraps past the last item: with 5 items and item 4 current, nextIndex is 5, not below 5,
        // so it resets to 0 and scrolls there smoothly.
        int nextIndex = pager.getCurrentItem() + 1;
        if (nextIndex >= adapter.getCount())
            nextIndex = 0;

        pager.setCurrentItem(nextIndex, true);
    }

    @Override
    public void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    public void setScrollDurationFactor(int value) {
        // The int factor is widened to the double the pager takes.
        pager.setScrollDurationFactor(value);
    }
}
