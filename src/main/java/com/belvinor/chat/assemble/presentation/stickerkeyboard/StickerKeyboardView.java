/*
 * Sticker keyboard panel: a ViewPager of sticker sets fed by StickerKeyboardAdapter and linked
 * both ways to a TabLayout, an actions pane that slides in and out, and sizing to the soft
 * keyboard's height. Page changes go through PageChangeListener to the tab indicator, the outside
 * listener, currentPage and the adapter, in that order. Adapter events come back through
 * AdapterCallbacks, which forward taps, drive the pane animation, and play a disabled animation
 * lasting antiSpamTime. observeKeyboard and stopObservingKeyboard should be given the same root
 * view.
 */
package com.belvinor.chat.assemble.presentation.stickerkeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.util.DensityUtils;

import java.util.List;

public class StickerKeyboardView extends FrameLayout {

    /**
     * Used both as the adapter's anti-spam time and as the disabled animation's duration in
     * milliseconds, unless the antiSpamTime attribute overrides it.
     */
    private static final int DEFAULT_ANTI_SPAM_TIME = 2999;
    private static final long ANIMATION_DURATION = 200L;

    private int antiSpamTime = DEFAULT_ANTI_SPAM_TIME;
    @NonNull
    public StickerKeyboardListener listener = new StickerKeyboardListener.NoOpListener();
    @NonNull
    private final ViewPager pager;
    @NonNull
    private final TabLayout.TabLayoutOnPageChangeListener tabPageListener;
    @NonNull
    private final StickerKeyboardAdapter adapter;
    @NonNull
    private final View actionsPane;
    /**
     * Last selected page; updated in onPageSelected and clamped in setData.
     */
    private int currentPage = 0;
    @Nullable
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Whether the actions pane is at its resting position; showAnimated and hideAnimated only
     * animate when this changes.
     */
    private boolean shown = true;

    public StickerKeyboardView(@NonNull Context context) {
        this(context, null, 0);
    }

    public StickerKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, Resources2.Styleables.StickerKeyboardView, 0, 0
        );
        // The finally block recycles the TypedArray even if reading the attribute throws.
        try {
            antiSpamTime = a.getInteger(Resources2.Styleables.StickerKeyboardView_antiSpamTime, DEFAULT_ANTI_SPAM_TIME);
        } finally {
            a.recycle();
        }

        inflate(context, Resources2.LayoutRes.sticker_keyboard_view, this);

        actionsPane = DensityUtils.findView(this, Resources2.IdRes.sticker_sets_actions_pane);
        adapter = new StickerKeyboardAdapter(getContext(), antiSpamTime, new AdapterCallbacks());
        pager = (ViewPager) DensityUtils.findView(this, Resources2.IdRes.stickers_view_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PageChangeListener());

        TabLayout tabLayout = (TabLayout) DensityUtils.findView(this, Resources2.IdRes.sticker_sets);
        // Not registered on the pager; PageChangeListener forwards each callback to it, so the tab
        // indicator follows the pager, while tab taps move the pager through
        // ViewPagerOnTabSelectedListener.
        tabPageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        adapter.attachTabs(tabLayout);

        // Reads the listener field at click time, so a later setListener also changes this click's
        // target.
        DensityUtils.findView(this, Resources2.IdRes.get_new_sticker_set).setOnClickListener(v -> listener.onGetStickersClick());
    }

    public void setListener(@NonNull StickerKeyboardListener listener) {
        this.listener = listener;
    }

    public void setData(@NonNull List<StickerSet> stickerSets) {
        adapter.setItems(stickerSets);
        // Acts only when the pager's item differs from the remembered page; with currentPage 5 and
        // 3 sets it becomes 2, and an empty list gives -1.
        if (pager.getCurrentItem() != currentPage) {
            currentPage = stickerSets.size() <= currentPage ? (stickerSets.size() - 1) : currentPage;
            // Posted to the calling thread's looper, so the jump happens after this call returns,
            // without smooth scrolling.
            new Handler().post(() -> pager.setCurrentItem(currentPage, false));
        }
    }

    /**
     * Returns true only if the view was visible before the call; this local shadows the field and
     * is unrelated to the pane.
     */
    public boolean hide() {
        boolean shown = getVisibility() == VISIBLE;
        setVisibility(GONE);
        return shown;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setHeight(int height) {
        // Requires existing layout params, meaning the view has a parent; otherwise this
        // dereferences null.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void observeKeyboard(@NonNull View root) {
        View contentView = root.findViewById(android.R.id.content);
        // Keyboard height is root height minus the visible frame's bottom: 2000 minus 1200 gives
        // 800, and with 100 from getNavigationBarHeight the view becomes 700. It skips 0 (no
        // keyboard), a value equal to the bar height, and a height already equal to
        // keyboardHeight.
        layoutListener = () -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);

            int keyboardHeight = root.getRootView().getHeight() - r.bottom;
            int resourceId = DensityUtils.getNavigationBarHeight(getContext());

            if (keyboardHeight != 0 && keyboardHeight != resourceId && getHeight() != keyboardHeight) {
                setHeight(keyboardHeight - resourceId);
            }
        };
        // Registered on the content view's tree observer, which stopObservingKeyboard must look up
        // again through the same root.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stopObservingKeyboard(@NonNull View root) {
        // The null check makes repeated stop calls no-ops.
        if (layoutListener != null) {
            View contentView = root.findViewById(android.R.id.content);
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    public void showAnimated() {
        if (!shown) {
            // Places the pane at the pager's height, below its resting spot, then slides its
            // translation back to 0 over 200 ms.
            actionsPane.setY(pager.getHeight());
            actionsPane.setVisibility(VISIBLE);
            actionsPane.animate()
                    .setDuration(ANIMATION_DURATION)
                    .translationY(0)
                    .start();
        }
        shown = true;
    }

    private void hideAnimated() {
        if (shown) {
            // The pane stays VISIBLE and only slides down by the pager's height; it is never set
            // GONE here.
            actionsPane.setVisibility(VISIBLE);
            actionsPane.animate()
                    .setDuration(ANIMATION_DURATION)
                    .translationY(pager.getHeight())
                    .start();
        }
        shown = false;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            tabPageListener.onPageSelected(position);
            listener.onStickerSetPageSelected(adapter.getStickerSetId(position));
            currentPage = position;

            adapter.notifyPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            tabPageListener.onPageScrollStateChanged(state);
        }

    }

    public interface StickerKeyboardListener {

        void onStickerSetTapped(int position);

        void onGetStickersClick();

        void onStickerSetPageSelected(int stickerSetId);

        void onDisabledStickerTap(long stickerSetId, long stickerId);

        class NoOpListener implements  StickerKeyboardListener {

            @Override
            public void onStickerSetTapped(int position) {

            }

            @Override
            public void onGetStickersClick() {

            }

            @Override
            public void onStickerSetPageSelected(int stickerSetId) {

            }

            @Override
            public void onDisabledStickerTap(long stickerSetId, long stickerId) {

            }
        }
    }

    private class AdapterCallbacks implements StickerKeyboardAdapter.Callbacks {

        @Override
        public void onStickerSetTapped(int position) {
            listener.onStickerSetTapped(position);
        }

        @Override
        public void showAnimated() {
            StickerKeyboardView.this.showAnimated();
        }

        @Override
        public void hideAnimated() {
            StickerKeyboardView.this.hideAnimated();
        }

        @Override
        public void onDisabledStickerTap(long disabledAtTimestamp, long setId) {
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(
                    getContext(),
                    Resources2.AnimRes.sticker_keyboard_disabled_animation
            );
            //noinspection ConstantConditions
            animation.setDuration(antiSpamTime);
            // The animation is loaded anew for each tap and runs on the whole pager.
            pager.startAnimation(animation);

            // The two values are passed to the listener in the order they were received.
            listener.onDisabledStickerTap(disabledAtTimestamp, setId);
        }

    }
}
