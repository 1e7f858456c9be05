/*
 * Room summary used by the list adapter. It adds a favorite flag, a fixed avatar drawable and a
 * shortened label built from getMinAge.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.common.struct.RoomSummary;

public class RoomItem extends RoomSummary {
    private boolean favorite;

    /**
     * Copies every field of the given summary through the parent constructor, so the item keeps no
     * reference to the source object.
     */
    public RoomItem(RoomSummary room, boolean favorite) {
        super(room.getId(), room.getName(), room.getTeamId(), room.getRoomId(), room.getCapacity(), room.getCount(), room.getMinAge(), room.getMaxAge(), room.getRegion(), room.getLanguage(), room.getSeats(), room.getRating(), room.getPosX(), room.getPosY(), room.getTags());

        this.favorite = favorite;
    }

    public String getUserCountLabel() {
        // Large values are shortened to thousands, e.g. 12345 -> "12k"
        if (getMinAge() >= 10000) {
            // Values of 10000 and up become whole thousands, rounded down. Anything smaller is
            // shown in full, e.g. 9999 stays "9999".
            return String.format("%dk", (int) Math.floor(getMinAge() / 1000));
        } else {
            return String.valueOf(getMinAge());
        }
    }

    public int getAvatarResId() {
        return R.drawable.room_avatar;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
