/*
 * Feeds the grid of sticker images on the detail screen. Each cell stands for one id from an
 * internal list, and that id is loaded into a blob image view that shows a small placeholder until
 * the image arrives. The fragment replaces the whole list through setStickerSetIds, which copies
 * the ids and rebinds every cell.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;

import java.util.ArrayList;
import java.util.List;

public class StickerDetailAdapter extends RecyclerView.Adapter {
  @NonNull private final Context context;
  /**
   * Owned by the adapter; the list passed in by a caller is copied into it and never stored.
   */
  @NonNull private final List<Long> stickerSetIds;

  public StickerDetailAdapter(@NonNull Context context) {
    this.context = context;
    stickerSetIds = new ArrayList<>();
  }

  public StickerItemViewHolder createStickerItemHolder(ViewGroup parent, int viewType) {
    // The item is inflated with attachToRoot false because the RecyclerView attaches each item
    // itself.
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_set_detail_item_view, parent, false);
    return new StickerItemViewHolder(itemView);
  }

  public void bindStickerItem(StickerItemViewHolder holder, int position) {
    // The id at this position is passed to loadImageById, and the placeholder drawable is looked
    // up again on every bind.
    holder.imageView.loadImageById(stickerSetIds.get(position), ContextCompat.getDrawable(context, R.drawable.sticker_placeholder_small));
  }

  @Override
  public int getItemCount() {
    return stickerSetIds.size();
  }

  /**
   * Because the ids are copied, later changes to the caller's list do not reach the adapter until
   * this method is called again; an empty list clears the grid.
   */
  public void setStickerSetIds(@NonNull List<Long> stickerSetIds) {
    this.stickerSetIds.clear();
    this.stickerSetIds.addAll(stickerSetIds);
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createStickerItemHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only builds StickerItemViewHolder; viewType is
    // ignored in both places.
    bindStickerItem((StickerItemViewHolder) holder, position);
  }

  public class StickerItemViewHolder extends RecyclerView.ViewHolder {
    private final BlobImageView imageView;

    public StickerItemViewHolder(@NonNull View itemView) {
      super(itemView);
      imageView = (BlobImageView) itemView.findViewById(R.id.sticker_store_detail_item_image);
    }
  }
}
