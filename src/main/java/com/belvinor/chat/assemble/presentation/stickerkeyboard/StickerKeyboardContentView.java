/*
 * One page of the sticker keyboard: a grid RecyclerView with an empty placeholder and a failure
 * placeholder. showContent, showEmpty and showFailed each make exactly one of the three visible.
 * The grid gets spacing equal to the item space dimension and a column size of that space plus the
 * item width. setListener connects scroll events and taps on the failure view to one
 * ContentListener.
 */
package com.belvinor.chat.assemble.presentation.stickerkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.widget.recycler.RecyclerScrollListener;
import com.belvinor.chat.assemble.app.widget.recycler.SpacingItemDecoration;
import com.belvinor.chat.uicommon.views.GridAutoFitLayoutManager;

public class StickerKeyboardContentView extends FrameLayout {

    @NonNull
    private final RecyclerView recycler;
    @NonNull
    private final View emptyView;
    @NonNull
    private final View failView;

    public StickerKeyboardContentView(@NonNull Context context) {
        this(context, null);
    }

    public StickerKeyboardContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerKeyboardContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(Resources2.LayoutRes.sticker_keyboard_content_view, this, true);
        recycler = (RecyclerView) findViewById(Resources2.IdRes.stickers_recycler_view);
        emptyView = findViewById(Resources2.IdRes.stickers_recently_empty_view);
        failView = findViewById(Resources2.IdRes.stickers_fail_view);

        // Only the failure view is hidden at construction; the recycler and empty view keep
        // whatever visibility the layout gives them.
        failView.setVisibility(GONE);

        float space = getResources().getDimension(Resources2.DimenRes.sticker_keyboard_content_item_space);
        // The spacing is truncated to whole pixels, so 7.5 px becomes 7.
        recycler.addItemDecoration(new SpacingItemDecoration((int) space));
        recycler.setLayoutManager(new GridAutoFitLayoutManager(
                getContext(),
                space + getContext().getResources().getDimension(Resources2.DimenRes.sticker_keyboard_content_item_width)
        ));
    }

    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        // Any earlier empty or failed state is cleared whenever an adapter is assigned.
        showContent();
        recycler.setAdapter(adapter);
    }

    public void showFailed() {
        recycler.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        failView.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        recycler.setVisibility(GONE);
        failView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    public void setListener(@NonNull ContentListener listener) {
        // Scroll listeners are added, not replaced, so calling setListener twice leaves both
        // receiving scroll events, while the retry click handler is replaced.
        recycler.addOnScrollListener(listener);
        failView.setOnClickListener(v -> listener.onRetry());
    }

    public void showContent() {
        failView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        recycler.setVisibility(VISIBLE);
    }

    /**
     * Subclasses RecyclerScrollListener so one object can be registered directly for scrolling and
     * also receive retry taps.
     */
    protected static abstract class ContentListener extends RecyclerScrollListener {

        public abstract void onRetry();
    }

}
