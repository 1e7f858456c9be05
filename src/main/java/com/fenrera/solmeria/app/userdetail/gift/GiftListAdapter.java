/*
 * RecyclerView adapter for received gifts that maps adapter positions onto a list shifted by one,
 * with the gift at index position minus one. setGifts stores and sorts the list, and
 * bindViewHolder fills each holder. Each bound row gets a GiftItemClickListener that calls back
 * into onItemClick, which forwards the click to the registered GiftListListener.
 */
package com.fenrera.solmeria.app.userdetail.gift;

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
import java.util.Collections;
import java.util.List;

/**
 Первый элемент — кнопка, за ней подарки в порядке убывания id.
 */
public class GiftListAdapter extends RecyclerView.Adapter
{
    private static final String TAG = GiftListAdapter.class.getSimpleName();

    private static final int VIEW_TYPE_BUTTON = 0;
    private static final int VIEW_TYPE_GIFT = 1;

    private final Context context;
    /**
     * Starts empty, so the adapter shows only the button row until setGifts is called.
     */
    private List<Gift> gifts = new ArrayList<>();

    /**
     * Stays null until setListener is called; while it is null, onItemClick ignores row clicks.
     */
    private GiftListListener listener = null;

    /**
     * The button row triggers onBuyMoreClick, and a gift row passes its Gift to onGiftClick.
     */
    public interface GiftListListener
    {
        void onBuyMoreClick();

        void onGiftClick(@NonNull Gift gift);
    }

    public GiftListAdapter(Context context)
    {
        super();
        this.context = context;
    }

    public void setListener(GiftListListener listener)
    {
        this.listener = listener;
    }

    public void setGifts(@NonNull List<Gift> gifts)
    {
        // The list is kept by reference and sorted in place, so the caller's list is reordered too
        // and must be modifiable. Later changes the caller makes to it show through the adapter.
        this.gifts = gifts;

        Collections.sort(this.gifts, GiftIdComparator.getInstance());
    }

    // Порядок id по убыванию.
    static int compareByIdDescending(@NonNull Gift lhs, @NonNull Gift rhs)
    {
        // The longs are compared directly instead of returning their difference, which keeps the
        // sign right when ids differ by more than an int holds. Example: lhs id 5 and rhs id 9
        // give 1, placing 9 ahead of 5.
        long lid = lhs.getGiftId();
        long rid = rhs.getGiftId();

        if (lid < rid)
        {
            return 1;
        }
        else if (lid == rid)
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }

    public GiftViewHolder createGiftViewHolder(ViewGroup parent, int viewType)
    {
        // The gift layout is the default, so any view type other than the button uses it.
        int layout = R.layout.received_gift_list_item;

        if (viewType == VIEW_TYPE_BUTTON)
        {
            layout = R.layout.received_gift_list_btn_item;
        }

        View v = LayoutInflater.from(parent.getContext())
            .inflate(layout, parent, false);

        return new GiftViewHolder(v);
    }

    public void bindViewHolder(GiftViewHolder holder, int position)
    {
        // The type depends only on the position, so position 0 always binds as the button whatever
        // the list holds.
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case VIEW_TYPE_BUTTON:
            {
                holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gift_green));
                break;
            }

            case VIEW_TYPE_GIFT:
            {
                // Offset by one for the button row, so position 1 shows gifts[0].
                Gift gift = gifts.get(position - 1);

                // The new label is visible only for gifts that have not been seen.
                holder.newLabel.setVisibility(gift.isSeen() ? View.GONE : View.VISIBLE);
                // The image is loaded by the gift's image id, with the sad-gift drawable passed
                // alongside it.
                holder.image.loadImageById(gift.getImageId(), ContextCompat.getDrawable(context, R.drawable.ic_sad_gift));
                break;
            }
        }

        // A new listener is attached on every bind, so a recycled holder reports the position it
        // was last bound to.
        holder.itemView.setOnClickListener(GiftItemClickListener.create(this, viewType, position));
    }

    /**
     * The position is the one captured at bind time; gift rows map it back to the list with
     * position - 1, as bindViewHolder does.
     */
    final void onItemClick(int viewType, int position, View v)
    {
        if (listener != null)
        {
            switch (viewType)
            {
                case VIEW_TYPE_BUTTON:
                {
                    listener.onBuyMoreClick();
                    break;
                }

                case VIEW_TYPE_GIFT:
                {
                     listener.onGiftClick(gifts.get(position - 1));
                     break;
                }
            }
        }
    }



    @Override
    public int getItemCount()
    {
        // One extra item for the button row, so an empty gift list still yields a count of 1.
        return gifts.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return VIEW_TYPE_BUTTON;
        }

        return VIEW_TYPE_GIFT;
    }

    /**
     Хранит view элемента списка подарков
     */
    static class GiftViewHolder extends RecyclerView.ViewHolder
    {
        public final BlobImageView image;
        public final View newLabel;

        /**
         * Both row kinds use this holder, so both layouts are searched with the same view ids.
         */
        public GiftViewHolder(View itemView)
        {
            super(itemView);

            image = (BlobImageView)itemView.findViewById(R.id.received_gift_image_view);
            newLabel = itemView.findViewById(R.id.received_gift_new_label);
        }
    }

    //region @override

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createGiftViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because every holder is created by createGiftViewHolder.
        bindViewHolder((GiftViewHolder) holder, position);
    }

    //endregion
}
