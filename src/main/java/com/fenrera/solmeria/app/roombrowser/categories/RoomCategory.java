/*
 * A ContactGroup that also carries a list of RoomItems; the constructor passes every field of the
 * given group to the superclass constructor, and hasContacts is based on the rooms, not on
 * contacts.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.roombrowser.list.RoomItem;
import com.fenrera.solmeria.common.struct.ContactGroup;

import java.util.List;

public class RoomCategory extends ContactGroup {
    /**
     * Must not be null, because hasContacts calls isEmpty on it.
     */
    private List<RoomItem> rooms;

    public RoomCategory(@NonNull ContactGroup category, List<RoomItem> rooms) {
        super(category.getType(),
                category.getName(),
                category.getDescription(),
                category.getUnreadCount(),
                category.isExpanded(),
                category.getOnlineCount(),
                category.getTotalCount(),
                category.getSortIndex(),
                category.getRank(),
                category.getIconKey(),
                category.getColorCode(),
                category.getContacts(),
                category.getOwner());
        this.rooms = rooms;
    }

    public List<RoomItem> getRooms() {
        return rooms;
    }

    @Override
    public boolean hasContacts() {
        return !rooms.isEmpty();
    }
}
