/*
 * RecyclerView adapter that shows TopUser rows and forwards row clicks and long clicks to a
 * replaceable listener. setItems copies the given list into the adapter's own list and redraws
 * everything, so later changes to the caller's list don't touch the rows. Each bind fills a cached
 * view holder and attaches fresh click listeners that capture that row's user. Until setListener
 * is called, a no-op listener absorbs clicks.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.app.widget.GiftStatusIndicator;

import java.util.ArrayList;
import java.util.List;

public class TopUsersAdapter extends RecyclerView.Adapter<TopUsersAdapter.TopUserViewHolder> {
    @NonNull
    private final List<TopUser> items = new ArrayList<>();
    private final Context context;
    @NonNull
    private TopUserListener listener = new TopUserListener.NoOpTopUserListener();

    public TopUsersAdapter(@NonNull final Context context) {
        this.context = context;
    }

    public void setItems(@NonNull final List<TopUser> items) {
        // Copies instead of keeping the caller's reference; notifyDataSetChanged then rebinds
        // every visible row because no per-item diff is computed.
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public TopUserViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.room_top_user_list_item, parent, false);
        return new TopUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TopUserViewHolder holder, final int position) {
        final TopUser item = items.get(position);
        // Listeners are reset on every bind because holders are recycled; an old listener would
        // report the user that last used this row.
        holder.itemView.setOnClickListener(ItemClickAction.of(this, item));
        holder.itemView.setOnLongClickListener(ItemLongClickAction.of(this, item));
        holder.watchedIndicator.setVisibility(item.isWatched() ? View.VISIBLE : View.GONE);
        holder.avatarView.setImageBitmap(item.getPreview());
        // Grey shows behind a missing preview; transparent lets a decoded preview show as it is.
        holder.avatarView.setBackgroundColor(ContextCompat.getColor(context, item.getPreview() != null ? R.color.transparent : R.color.light_grey));
        holder.giftStatusView.setGiftStatus(item.getGiftId(), item.getGiftCount());
        holder.nameView.setText(item.getDisplayName());
        holder.nameView.setTextColor(item.getColor());
        // Converted to text because passing the int to setText would be read as a string resource
        // id.
        holder.watchersView.setText(String.valueOf(item.getWatchersCount()));
    }

    final void onItemClick(final TopUser user, final View view) {
        listener.onItemClick(user);
    }

    final boolean onItemLongClick(final TopUser user, final View view) {
        listener.onItemLongClick(user);
        // Returning true consumes the long click, so Android does not also deliver a normal click.
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(final int position) {
        // TopUser does not override hashCode, so this is an identity hash: a copy made by
        // applyNames gets a different id for the same login.
        return items.get(position).hashCode();
    }

    public void setListener(@NonNull final TopUserListener listener) {
        this.listener = listener;
    }

    interface TopUserListener {
        void onItemClick(@NonNull TopUser user);

        void onItemLongClick(@NonNull TopUser user);

        /**
         * Default listener that ignores both events.
         */
        class NoOpTopUserListener implements TopUserListener {
            @Override
            public void onItemClick(@NonNull final TopUser user) {
                // Stub
            }

            @Override
            public void onItemLongClick(@NonNull final TopUser user) {
                // Stub
            }
        }
    }

    static class TopUserViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView avatarView;
        public final TextView watchersView;
        public final GiftStatusIndicator giftStatusView;
        public final View watchedIndicator;

        /**
         * Each child is looked up once when the holder is created, so binds avoid repeated view
         * searches.
         */
        public TopUserViewHolder(@NonNull final View itemView) {
            super(itemView);
            nameView = (TextView) ViewUtils.findView(itemView, R.id.room_top_user_name);
            avatarView = (ImageView) ViewUtils.findView(itemView, R.id.room_top_user_preview);
            watchersView = (TextView) ViewUtils.findView(itemView, R.id.room_top_user_watchers_count);
            giftStatusView = (GiftStatusIndicator) ViewUtils.findView(itemView, R.id.room_top_user_gift_status);
            watchedIndicator = ViewUtils.findView(itemView, R.id.room_top_user_watched_indicator);
        }
    }
}
