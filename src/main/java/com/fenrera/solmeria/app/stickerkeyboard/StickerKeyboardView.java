/*
 * Hosts the sticker keyboard: a ViewPager of sticker packs kept in step with a TabLayout strip, a
 * sliding actions pane, and a height that follows the soft keyboard's measured height.
 * Construction reads maxHeight from a style attribute, builds a StickerSetPagerAdapter around an
 * internal listener, and links the tabs and the pager in both directions. Adapter events arrive
 * through stickerSetListener and page changes through pageChangeListener, and both reach the
 * outside through the single KeyboardListener, which defaults to a no-op. Height tracking and
 * onVisibilityChanged reports start only after observeLayout is called with the window's decor
 * view.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.build.Styleables;

import java.util.List;

public class StickerKeyboardView extends FrameLayout {
    /**
     * Duration in milliseconds of the actions pane slide in showKeyboard and hideKeyboard.
     */
    private static final long ANIMATION_DURATION = 200;

    public static final int DEFAULT_MAX_HEIGHT = 2999;
    /**
     * Overwritten in the constructor from style attribute index 0, which falls back to
     * DEFAULT_MAX_HEIGHT; the value is passed to the adapter as tabCount and used as an animation
     * duration.
     */
    private int maxHeight = 2999;

    @NonNull
    private final ViewPager pager;
    @NonNull
    private final View actionsPane;
    @NonNull
    private final StickerSetPagerAdapter adapter;

    @NonNull
    private final TabLayout tabs;
    @NonNull
    private final TabLayout.TabLayoutOnPageChangeListener tabPageListener;

    /**
     * Index of the last selected page; setStickerSets uses it to restore the position after the
     * pack list changes.
     */
    private int currentPage = 0;

    /**
     * Whether the actions pane is in view; it starts true, so showKeyboard does nothing until
     * hideKeyboard has run once.
     */
    private boolean visible = true;
    /**
     * Public and replaceable through setListener; the empty default lets every callback here run
     * without null checks.
     */
    @NonNull
    public KeyboardListener listener = new KeyboardListener.EmptyKeyboardListener();

    /**
     * Receives page events from the adapter and turns them into pane animations or
     * KeyboardListener calls.
     */
    private final StickerSetPagerAdapter.StickerSetListener stickerSetListener = new StickerSetPagerAdapter.StickerSetListener() {
        @Override
        public void onSetRetry(int setId) {
            // setId is the pack order reported by the page, or -1 when the page had no pack.
            listener.onTabSelected(setId);
        }

        @Override
        public void onShowRequested() {
            showKeyboard();
        }

        @Override
        public void onHideRequested() {
            hideKeyboard();
        }

        @Override
        public void onProgress(long stickerId, long setBlobId) {
            // Plays the disabled animation on the pager, then passes the two values to the
            // keyboard listener in reverse order.
            final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.sticker_keyboard_disabled_animation);
            anim.setDuration(maxHeight);
            pager.startAnimation(anim);

            listener.onProgress(setBlobId, stickerId);
        }
    };

    /**
     * The tab listener is not registered on the pager itself, so every pager callback is forwarded
     * to it here by hand to keep the tab strip in step.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            tabPageListener.onPageSelected(position);
            // The listener receives the pack order rather than the position; currentPage is
            // recorded before selectTab clears that tab's "new" badge.
            listener.onPageScrolled2(adapter.getSetId(position));
            currentPage = position;

            adapter.selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            tabPageListener.onPageScrollStateChanged(state);
        }

    };

    public StickerKeyboardView(@NonNull Context context) {
        this(context, null, 0);
    }

    public StickerKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads style attribute index 0; recycle runs in finally so the TypedArray is released
        // even if the read throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.PagerStyleable.STICKER_KEYBOARD_VIEW, 0, 0);
        try {
            maxHeight = a.getInteger(0, DEFAULT_MAX_HEIGHT);
        } finally {
            a.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.sticker_keyboard_view, this, true);

        actionsPane = findViewById(R.id.sticker_sets_actions_pane);

        pager = (ViewPager) findViewById(R.id.stickers_view_pager);
        // maxHeight becomes the adapter's tabCount, which is the minimum gap in milliseconds
        // between forwarded progress events.
        adapter = new StickerSetPagerAdapter(getContext(), maxHeight, stickerSetListener);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageChangeListener);

        tabs = (TabLayout) findViewById(R.id.sticker_sets);
        // Pager to tabs goes through this listener via pageChangeListener, and tabs to pager goes
        // through ViewPagerOnTabSelectedListener on the next line.
        tabPageListener = new TabLayout.TabLayoutOnPageChangeListener(tabs);
        tabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        // Builds tabs for the adapter's current list, which is still empty at this point; later
        // list changes rebuild them.
        adapter.attachTabLayout(tabs);

        final View backButton = findViewById(R.id.get_new_sticker_set);
        backButton.setOnClickListener(StickerViewClickListener.create(this));
    }

    /**
     * The clicked view is ignored; the only effect is onHide on the keyboard listener.
     */
    final void onBackClick(View v) {
        listener.onHide();
    }

    public void setListener(@NonNull StickerKeyboardView.KeyboardListener listener) {
        this.listener = listener;
    }

    public void setStickerSets(@NonNull List<StickerPack> stickerSets) {
        adapter.setStickerSets(stickerSets);

        if (pager.getCurrentItem() != currentPage) {
            // Clamps the remembered page to the last index: 5 packs on page 4 followed by a new
            // 3-pack list gives page 2, and an empty list gives -1.
            currentPage = stickerSets.size() <= currentPage ? stickerSets.size() - 1 : currentPage;
            // Posted to the current thread's looper, so it runs after this call and the adapter's
            // notifyDataSetChanged have returned.
            new Handler().post(ViewRefreshRunnable.create(this));
        }
    }

    final void selectCurrentPage() {
        // Jumps without smooth scrolling, so no intermediate pages are selected on the way.
        pager.setCurrentItem(currentPage, false);
    }

    public boolean toggleVisibility() {
        // Always hides the view; the return value says whether it was visible before the call.
        final boolean previousState = getVisibility() == View.VISIBLE;
        setVisibility(View.GONE);
        return previousState;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void setHeight(int height) {
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // getLayoutParams is null until the view has a parent, so this must only run after the
        // view has been added to a layout.
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void observeLayout(@NonNull View decor) {
        final View rootView = decor.findViewById(android.R.id.content);
        // Each layout pass of the content view re-measures the soft keyboard through
        // updateKeyboardHeight.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(KeyboardLayoutListener.create(this, decor, rootView));
    }

    final void updateKeyboardHeight(View decor, View rootView) {
        final Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decor.getRootView().getHeight();
        // The soft keyboard height is whatever lies below the visible frame: on a 2000 px screen
        // with a visible bottom of 1200, it is 800.
        int keyboardHeight = screenHeight - rect.bottom;

        final int navigationHeight = ViewUtils.getNavigationBarHeight(getContext());
        // Skipped when nothing lies below (0), when only the navigation bar does, or when the view
        // already has that height; with an 800 px keyboard and a 100 px bar, the height becomes
        // 700. The last check also stops setLayoutParams from triggering another layout pass that
        // would set the same value.
        if (keyboardHeight != 0 && keyboardHeight != navigationHeight && getHeight() != keyboardHeight - navigationHeight) {
            setHeight(keyboardHeight - navigationHeight);
        }

        final int rootHeight = rootView.getRootView().getHeight();
        final int heightDiff = rootHeight - rootView.getHeight();
        // The keyboard counts as visible when the content root is more than 200 dp shorter than
        // the window's root view.
        listener.onVisibilityChanged(heightDiff > ViewUtils.dpToPx(200));
    }

    public void showKeyboard() {
        if (!visible) {
            // Places the pane one pager height down, then slides its translation back to 0 so it
            // moves up into view.
            actionsPane.setY(pager.getHeight());
            actionsPane.setVisibility(View.VISIBLE);
            actionsPane.animate().setDuration(ANIMATION_DURATION).translationY(0).start();
        }

        visible = true;
    }

    private void hideKeyboard() {
        if (visible) {
            actionsPane.setVisibility(View.VISIBLE);
            // Slides the pane down by the pager's height; it stays VISIBLE and is only moved out
            // of view.
            actionsPane.animate().setDuration(ANIMATION_DURATION).translationY(pager.getHeight()).start();
        }

        visible = false;
    }

    public interface KeyboardListener {
        void onTabSelected(int id);

        void onVisibilityChanged(boolean visible);

        void onHide();

        void onPageScrolled2(int scrolled);

        void onProgress(long setBlobId, long stickerId);

        class EmptyKeyboardListener implements KeyboardListener {
            @Override
            public void onTabSelected(int id) {

            }

            @Override
            public void onVisibilityChanged(boolean visible) {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onPageScrolled2(int scrolled) {

            }

            @Override
            public void onProgress(long downloadedBytes, long length) {

            }
        }
    }
}
