/*
 * Recycler adapter that shows room cards. setRooms replaces the adapter's own copy of the list and
 * redraws everything. bindRoom fills each card from the RoomItem at that position and attaches one
 * listener per control, each capturing that position. The listeners call back into the
 * package-private handlers here. Those handlers look the room up again, ignore positions past the
 * current list end, and report the room's name to the AdapterListener given at construction.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.widget.FavoritesIndicator;
import com.fenrera.solmeria.app.widget.GiftStatusIndicator;

import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter {
    private Context context;

    private AdapterListener listener;

    /**
     * The adapter owns this list. Callers' lists are copied in, so later changes to them do not
     * reach the adapter until setRooms runs again.
     */
    private List<RoomItem> rooms = new ArrayList<RoomItem>();

    /**
     * Looks up the card's child views once per inflated row, so binding does not search the view
     * tree again. If an id is missing from the room item layout, findViewById leaves that field
     * null.
     */
    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        private final TextView roomName;

        private final BlobImageView image;

        private final TextView camCount;

        private final TextView userCount;

        private final TextView funCount;

        private final View optionsButton;

        private final RatingBar ratingBar;

        private final FavoritesIndicator favoritesIndicator;

        private final GiftStatusIndicator giftIcon;

        public RoomViewHolder(View itemView) {
            super(itemView);

            roomName = (TextView) itemView.findViewById(R.id.room_name);
            image = (BlobImageView) itemView.findViewById(R.id.room_image);
            camCount = (TextView) itemView.findViewById(R.id.room_cam_count);
            userCount = (TextView) itemView.findViewById(R.id.room_user_count);
            funCount = (TextView) itemView.findViewById(R.id.room_fun_count);
            optionsButton = itemView.findViewById(R.id.room_options_button);
            ratingBar = (RatingBar) itemView.findViewById(R.id.room_rating_bar);
            favoritesIndicator = (FavoritesIndicator) itemView.findViewById(R.id.room_fun_button);
            giftIcon = (GiftStatusIndicator) itemView.findViewById(R.id.room_gift_icon);
        }
    }

    public interface AdapterListener {
        void onOpenRoom(@NonNull String roomName);

        void onFavoriteRoom(@NonNull String roomName);

        void onRoomOptions(@NonNull String roomName);
    }

    public RoomAdapter(@NonNull Context context, @NonNull AdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Clearing first makes this a full replacement, not a merge. A null argument fails in addAll
     * after the clear, which leaves the list empty.
     */
    public void setRooms(List<RoomItem> rooms) {
        this.rooms.clear();
        this.rooms.addAll(rooms);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRoomViewHolder(parent, viewType);
    }

    public RoomViewHolder createRoomViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = layoutInflater.inflate(R.layout.roombrowser_room_item, parent, false);
        return new RoomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRoom(((RoomViewHolder) holder), position);
    }

    public void bindRoom(RoomViewHolder holder, int position) {
        // The recycler only binds positions below getItemCount, so this lookup stays in range.
        RoomItem room = rooms.get(position);
        holder.roomName.setText(room.getName());
        holder.image.loadImageById((long) room.getRoomId(), ContextCompat.getDrawable(context, room.getAvatarResId()));

        holder.camCount.setText(String.valueOf(room.getCount()));
        holder.userCount.setText(String.valueOf(room.getCapacity()));
        holder.funCount.setText(room.getUserCountLabel());
        // The rating is half of getMaxAge, so a value of 7 shows three and a half stars.
        holder.ratingBar.setRating(room.getMaxAge() / 2f);

        holder.giftIcon.setGiftStatus(room.getSeats(), room.getLanguage());

        holder.favoritesIndicator.setFavorited(room.isFavorite());
        // New listeners are made on every bind, so a recycled row drops the ones from its previous
        // room and captures its current position and holder.
        holder.favoritesIndicator.setOnClickListener(FavoriteClickListener.create(this, position, holder));
        holder.itemView.setOnClickListener(RoomClickListener.create(this, position));
        holder.optionsButton.setOnClickListener(OptionsClickListener.create(this, position));
        holder.itemView.setOnLongClickListener(LongClickListener.create(this, position));
    }

    /**
     * The position was captured at bind time, so the size check skips clicks that arrive after the
     * list shrank. The heart animation plays only after the listener has been told.
     */
    final void onFavoriteClicked(int position, RoomViewHolder holder, View v) {
        if (position < rooms.size()) {
            RoomItem room = rooms.get(position);
            listener.onFavoriteRoom(room.getName());
            holder.favoritesIndicator.playHeartAnimation();
        }
    }

    final void onRoomClicked(int position, View v) {
        if (position < rooms.size()) {
            RoomItem room = rooms.get(position);
            listener.onOpenRoom(room.getName());
        }
    }

    final void onOptionsClicked(int position, View v) {
        if (position < rooms.size()) {
            RoomItem room = rooms.get(position);
            listener.onRoomOptions(room.getName());
        }
    }

    /**
     * A long press takes the same options path as the options button. It always returns true,
     * which consumes the press so no ordinary click follows it.
     */
    boolean onRoomLongClicked(int position, View v) {
        if (position < rooms.size()) {
            RoomItem room = rooms.get(position);
            listener.onRoomOptions(room.getName());
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }
}
