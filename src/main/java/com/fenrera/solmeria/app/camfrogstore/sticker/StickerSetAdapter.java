/*
 * Binds shop items to grid cells that show an image, title, count, owned badge, sold-out overlay
 * and remaining quantity, and reports a tapped cell's item id to a listener. The adapter owns its
 * list, which setItems replaces as a whole, and each cell is filled from the item at its position.
 * Until setListener is called, taps go to a listener that does nothing.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.widget.RemainView;
import com.fenrera.solmeria.common.struct.ShopItem;

import java.util.ArrayList;
import java.util.List;

public class StickerSetAdapter extends RecyclerView.Adapter<StickerSetAdapter.StickerSetViewHolder> {
    /**
     * Owned by the adapter; filled only by setItems.
     */
    @NonNull
    private final List<ShopItem> items;
    @NonNull
    private final Context context;
    private final boolean showOwned;
    /**
     * Starts as a no-op listener, so a tap before setListener does not fail on null.
     */
    @NonNull
    private OnStickerSetClickListener listener = new OnStickerSetClickListener.EmptyStickerSetClickListener();

    public StickerSetAdapter(@NonNull Context context, boolean showOwned) {
        this.context = context;
        this.showOwned = showOwned;
        items = new ArrayList<>();
    }

    public void setItems(@NonNull List<ShopItem> items) {
        // The caller's items are copied into this list, so later changes to the caller's list are
        // not seen until setItems runs again; a full refresh follows.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public StickerSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.sticker_set_store_item_view, parent, false);
        return new StickerSetViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(StickerSetViewHolder holder, int position) {
        ShopItem item = items.get(position);
        // The image is requested with the item's getStartTime value, and the small placeholder
        // shows while it loads.
        holder.image.loadImageById(item.getStartTime(), ContextCompat.getDrawable(context, R.drawable.sticker_placeholder_small));
        // The owned badge appears only when the item is free and the adapter was built with
        // showOwned true.
        holder.alreadyHas.setVisibility(item.isFree() && showOwned ? View.VISIBLE : View.GONE);
        holder.setTitle(String.valueOf(item.getName()));
        holder.setAmount(item.getDuration());
        // An item that is both on sale and trial is shown as sold out: the overlay is visible and
        // the image is dimmed.
        boolean isPromo = item.isOnSale() && item.isTrial();
        holder.soldOutView.setVisibility(isPromo ? View.VISIBLE : View.GONE);
        // setImageAlpha needs API 16, hence the SuppressLint; older devices dim the whole view
        // instead, and 85 of 255 is about a third, close to the 0.3 fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int imageAlpha = isPromo ? 85 : 255;
            holder.image.setImageAlpha(imageAlpha);
        } else {
            float imageAlpha = isPromo ? 0.3f : 1.0f;
            holder.image.setAlpha(imageAlpha);
        }
        // The quantity badge shows only for on-sale items that are not trial, and its count comes
        // from getSortOrder.
        holder.quantityView.setVisibility(!item.isOnSale() || item.isTrial() ? View.GONE : View.VISIBLE);
        holder.quantityView.setQuantity(item.getSortOrder());

        // The lambda captures the position at bind time, and onItemClick looks the item up again
        // at that position when the cell is tapped.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int position, View view) {
        ShopItem item = items.get(position);
        listener.onStickerSetClick(item.getId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(@NonNull OnStickerSetClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the cell's child views once, so binding does not search the layout on every bind.
     */
    public static class StickerSetViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView amount;
        private final BlobImageView image;
        private final View alreadyHas;
        private final View soldOutView;
        private final RemainView quantityView;

        public StickerSetViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.sticker_store_item_title);
            amount = (TextView) itemView.findViewById(R.id.sticker_store_item_amount);
            image = (BlobImageView) itemView.findViewById(R.id.sticker_store_item_image);
            alreadyHas = itemView.findViewById(R.id.sticker_already_has);
            soldOutView = itemView.findViewById(R.id.sold_out_view);
            quantityView = (RemainView) itemView.findViewById(R.id.sticker_quantity_view);
        }

        public void setTitle(@NonNull CharSequence title) {
            this.title.setText(title);
        }

        public void setAmount(long amount) {
            this.amount.setText(String.valueOf(amount));
        }
    }

    /**
     * Receives the id of the tapped sticker set.
     */
    public interface OnStickerSetClickListener {
        void onStickerSetClick(long stickerSetId);

        class EmptyStickerSetClickListener implements OnStickerSetClickListener {
            @Override
            public void onStickerSetClick(long stickerSetId) {
            }
        }
    }
}
