package com.fenrera.solmeria.app.stickerkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.common.struct.StickerRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one pack's stickers in a grid and reports taps to the current selection listener.
 */
public class StickerKeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected class StickerViewHolder extends RecyclerView.ViewHolder {

        private final BlobImageView imageView;

        public StickerViewHolder(@NonNull View configAction) {
            super(configAction);

            imageView = (BlobImageView) configAction;
        }
    }

    protected interface StickerSelectionListener {

        void onStickerSelected(long stickerId, long setBlobId);

        /**
         * Default listener so taps before setSelectionListener do nothing instead of failing on a
         * null listener.
         */
        class NoOpStickerSelectionListener implements StickerSelectionListener {
            @Override
            public void onStickerSelected(long stickerId, long setBlobId) {

            }
        }
    }
    @NonNull private final Context context;
    /**
     * Owned copy of the sticker list; callers' lists are copied in, so later changes to them do
     * not reach the adapter.
     */
    @NonNull private final List<StickerRef> stickers = new ArrayList<>();
    @NonNull private StickerKeyboardAdapter.StickerSelectionListener selectionListener = new StickerKeyboardAdapter.StickerSelectionListener.NoOpStickerSelectionListener();

    public StickerKeyboardAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}. Since it will be re-used to display different
     * items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches item views itself.
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_keyboard_content_view_item, parent, false));
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast always holds for this adapter.
        bindStickerViewHolder((StickerViewHolder) holder, position);
    }

    /**
     * Position must be within 0 and getItemCount() minus 1, or the list lookup throws.
     */
    public void bindStickerViewHolder(StickerViewHolder holder, int position) {
        StickerRef sticker = stickers.get(position);
        holder.imageView.loadSticker(sticker.getStickerId());
        // A new listener is set on each bind so a recycled view reports the sticker it now shows,
        // not an earlier one.
        holder.imageView.setOnClickListener(StickerClickListener.create(this, sticker));
    }

    /**
     * The view argument is accepted but not used; only the sticker's ids go to the listener.
     */
    void onStickerClicked(StickerRef sticker, View view) {
        selectionListener.onStickerSelected(sticker.getStickerId(), sticker.getSetBlobId());
    }

    public void setSelectionListener(@NonNull StickerSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Clears before copying, so passing an empty list empties the grid; notifyDataSetChanged
     * redraws every item.
     */
    public void setStickers(@NonNull List<StickerRef> stickers) {
        this.stickers.clear();
        this.stickers.addAll(stickers);
        notifyDataSetChanged();
    }
}
