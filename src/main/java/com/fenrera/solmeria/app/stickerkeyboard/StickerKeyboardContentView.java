/*
 * Page view for one sticker pack: a grid RecyclerView, an empty view and a failure view, and each
 * show method leaves exactly one of the three visible. The grid's column width is the item width
 * plus the spacing, and the same spacing is added as an item decoration. setListener gives one
 * ContentRetryListener two roles, taking scroll events from the grid and retry taps from the
 * failure view.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.widget.list.EndlessScrollListener;
import com.fenrera.solmeria.app.widget.list.GridAutoFitLayoutManager;
import com.fenrera.solmeria.app.widget.list.SpacingItemDecoration;

public class StickerKeyboardContentView extends FrameLayout {
    @NonNull
    private final RecyclerView recyclerView;
    @NonNull
    private final View failView;
    @NonNull
    private final View emptyView;

    public StickerKeyboardContentView(@NonNull Context context) {
        this(context, null);
    }

    public StickerKeyboardContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerKeyboardContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.sticker_keyboard_content_view, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.stickers_recycler_view);
        emptyView = findViewById(R.id.stickers_recently_empty_view);
        failView = findViewById(R.id.stickers_fail_view);
        // Only the failure view is hidden at construction; the grid and empty view keep whatever
        // visibility the layout gives them until a show method runs.
        failView.setVisibility(View.GONE);

        // getDimension returns pixels as a float; it is truncated to int for the decoration but
        // kept as a float in the column width.
        final float spacing = getResources().getDimension(R.dimen.sticker_keyboard_content_item_space);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int)spacing));
        // The column width passed in is spacing plus item width, so each column leaves room for
        // the decoration's gap.
        recyclerView.setLayoutManager(new GridAutoFitLayoutManager(getContext(),
                spacing + getContext().getResources().getDimension(R.dimen.sticker_keyboard_content_item_width)));
    }

    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        // Switching to the grid first clears any earlier failure or empty state before the new
        // adapter is attached.
        showRecycler();

        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides both other views so that only the failure view remains, which makes it the one that
     * receives retry taps.
     */
    public void showFailView() {
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        failView.setVisibility(VISIBLE);
    }

    public void showEmptyView() {
        recyclerView.setVisibility(GONE);
        failView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * The same listener is registered for grid scrolling and for taps on the failure view.
     */
    public void setListener(@NonNull ContentRetryListener listener) {
        recyclerView.addOnScrollListener(listener);
        failView.setOnClickListener(ContentViewClickListener.create(listener));
    }

    /**
     * The clicked view is ignored; the call only triggers onRetry.
     */
    static void onRetryClick(ContentRetryListener listener, View v) {
        listener.onRetry();
    }

    public void showRecycler() {
        failView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    /**
     * Combines the scroll callbacks of EndlessScrollListener with a retry callback, so a page
     * needs only one listener.
     */
    protected static abstract class ContentRetryListener extends EndlessScrollListener {
        public abstract void onRetry();
    }
}
