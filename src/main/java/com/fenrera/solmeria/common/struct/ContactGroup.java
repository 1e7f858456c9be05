/*
 * Named, ordered group of RoomSummary contacts with counters, display fields and an owner. The
 * constructor and copy give each instance its own contact list, and groups sort by sortIndex.
 * mergeFrom brings in a newer copy of the same group: it either takes a foreign system group over
 * whole, or updates the counters and appends contacts that are not already present. isChangedFrom
 * compares two groups of the same type and reports whether the unread count, rank or owner moved.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactGroup
    implements Cloneable, Comparable
{
    /**
     * Type codes are stored in the type field and tested by isBuddies, isFavorites and isSystem.
     * createFavorites uses FAVORITES, and isAvailable treats DEFAULT specially.
     */
    public interface GroupType
    {
        int NONE = -1;
        int DEFAULT = 0;
        int CUSTOM = 2;
        int SHARED = 3;
        int BUDDIES = 7;
        int FAVORITES = 8;
        int SYSTEM = 0xff;
    }

    protected int type;
    protected String name;
    protected String description;
    protected int unreadCount;
    protected boolean expanded;
    protected int onlineCount;
    protected int totalCount;
    protected int sortIndex;
    protected int rank;
    protected String iconKey;
    protected String colorCode;
    /**
     * Every constructor path and copy() give this field a new ArrayList. mergeFrom's takeover
     * branch is the exception: it installs src's list object itself.
     */
    protected ArrayList<RoomSummary> contacts;
    protected String owner;

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException
    {
        return copy();
    }

    /**
     * Casts without checking, so passing any object that is not a ContactGroup throws
     * ClassCastException. Order is by sortIndex alone.
     */
    @Override
    public int compareTo(@NonNull Object o)
    {
        return compareSortIndex((ContactGroup)o);
    }

    public ContactGroup(int type, String name, String description, int unreadCount, boolean expanded,
                        int onlineCount, int totalCount, int sortIndex, int rank,
                        String iconKey, String colorCode, List<RoomSummary> contacts, String owner)
    {
        this.type = type;
        this.name = name;
        this.description = description;
        this.unreadCount = unreadCount;
        this.expanded = expanded;
        this.onlineCount = onlineCount;
        this.totalCount = totalCount;
        this.sortIndex = sortIndex;
        this.rank = rank;
        this.iconKey = iconKey;
        this.colorCode = colorCode;
        // The caller's list is copied, so later changes to it do not reach this group; the
        // RoomSummary elements themselves are shared.
        this.contacts = new ArrayList<>(contacts);
        this.owner = owner;
    }

    /**
     * Used only by copy() as a placeholder that super.clone() normally replaces.
     */
    private ContactGroup() {}

    public int getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public int getUnreadCount()
    {
        return unreadCount;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public int getOnlineCount()
    {
        return onlineCount;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public int getSortIndex()
    {
        return sortIndex;
    }

    public int getRank()
    {
        return rank;
    }

    public String getIconKey()
    {
        return iconKey;
    }

    public String getColorCode()
    {
        return colorCode;
    }

    /**
     * Returns the internal list, not a copy, so a caller who adds or removes entries changes this
     * group.
     */
    public List<RoomSummary> getContacts()
    {
        return contacts;
    }

    public boolean hasContacts()
    {
        return !contacts.isEmpty();
    }

    public String getOwner()
    {
        return owner;
    }

    // A system group from another owner is taken over whole; otherwise counters are
    // updated and new contacts are appended.
    public void mergeFrom(@NonNull ContactGroup src)
    {
        // Runs only when this group is SYSTEM and the owners differ case-insensitively. In that
        // case every field comes from src, and the method returns before the counter merge below.
        if (type == GroupType.SYSTEM && !owner.equalsIgnoreCase(src.getOwner()))
        {
            name = src.getName();
            description = src.getDescription();
            unreadCount = src.getUnreadCount();
            expanded = src.isExpanded();
            onlineCount = src.getOnlineCount();
            totalCount = src.getTotalCount();
            sortIndex = src.getSortIndex();
            rank = src.getRank();
            iconKey = src.getIconKey();
            colorCode = src.getColorCode();
            // No copy is made here, so after this line both groups hold the same list object, and
            // a change through either one shows in the other.
            contacts = (ArrayList<RoomSummary>)src.getContacts();
            owner = src.getOwner();
            return;
        }

        // A source rank of 0 empties the list first, so the loop below rebuilds it in src's order.
        // With any other rank, the existing contacts are kept and src's new ones are appended
        // after them.
        if (src.getRank() == 0)
        {
            clearContacts();
        }

        // Only these two counters follow src in the ordinary branch. totalCount, sortIndex, rank,
        // name and the other display fields keep their current values.
        unreadCount = src.getUnreadCount();
        onlineCount = src.getOnlineCount();

        final Iterator iterator = src.contactIterator();
        while (iterator.hasNext())
        {
            final RoomSummary contact = (RoomSummary)iterator.next();
            // contains relies on RoomSummary.equals, which compares every field and the tag list,
            // so a contact whose count or rating has changed counts as new and is appended next to
            // its old entry. Each check scans the whole list.
            if (!contacts.contains(contact))
            {
                contacts.add(contact);
            }
        }
    }

    private void clearContacts()
    {
        contacts.clear();
    }

    public Iterator contactIterator()
    {
        return contacts.iterator();
    }

    /**
     * DEFAULT groups are always available. Any other type is available only while onlineCount <=
     * unreadCount: online 3 and unread 5 gives true, online 6 and unread 5 gives false.
     */
    public boolean isAvailable()
    {
        return getType() == GroupType.DEFAULT || getOnlineCount() <= getUnreadCount();
    }

    public boolean isBuddies()
    {
        return type == GroupType.BUDDIES;
    }

    public boolean isFavorites()
    {
        return type == GroupType.FAVORITES;
    }

    public boolean isSystem()
    {
        return type == GroupType.SYSTEM;
    }

    /**
     * Builds an empty FAVORITES group in which every counter is 0, the owner is "" and the contact
     * list is new and empty.
     */
    public static ContactGroup createFavorites()
    {
        return new ContactGroup(
            ContactGroup.GroupType.FAVORITES, "Favorites", "",
            0, false, 0, 0, 0, 0,
            "cs.browser.contact.name", "",
            new ArrayList<RoomSummary>(), "");
    }

    /**
     * Uses explicit comparisons rather than subtraction, so extreme values cannot overflow. With
     * sortIndex 2 against 5 the result is -1, with 5 against 2 it is 1, and equal values give 0.
     */
    public int compareSortIndex(@NonNull ContactGroup other)
    {
        return sortIndex == other.getSortIndex()
            ? 0
            : sortIndex > other.getSortIndex() ? 1 : -1;
    }

    @Override
    public String toString()
    {
        return ClassNames.getName(this);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o instanceof ContactGroup)
        {
            final ContactGroup other = (ContactGroup)o;

            // Contacts are compared by list size only, not element by element, so two groups
            // holding different contacts of the same count are equal when their other fields
            // match. The String fields are dereferenced directly, so each must be non-null on this
            // side.
            return type == other.getType()
                && unreadCount == other.getUnreadCount()
                && expanded == other.isExpanded()
                && onlineCount == other.getOnlineCount()
                && totalCount == other.getTotalCount()
                && sortIndex == other.getSortIndex()
                && rank == other.getRank()
                && name.equals(other.getName())
                && description.equals(other.getDescription())
                && iconKey.equals(other.getIconKey())
                && colorCode.equals(other.getColorCode())
                && contacts.size() == other.getContacts().size()
                && owner.equals(other.owner);
        }
        return false;
    }

    /**
     * A group counts as changed only when it differs, has the same type, and differs in unread
     * count, rank or owner. If only the name or sortIndex differs, the result is false; if the
     * unread count goes from 2 to 4, it is true.
     */
    public boolean isChangedFrom(ContactGroup other)
    {
        return !equals(other) && type == other.getType()
                && (unreadCount != other.getUnreadCount()
                    || rank != other.getRank()
                    || !owner.equals(other.owner));
    }

    /**
     * The finally block runs whether or not super.clone() succeeds, so the returned object always
     * carries this group's fields. The contact list is copied into a new ArrayList, so adding to
     * the copy leaves the original untouched, while the RoomSummary elements are still shared.
     */
    @NonNull
    public ContactGroup copy()
    {
        ContactGroup copy = new ContactGroup();

        try
        {
            copy = (ContactGroup) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            copy.type = this.type;
            copy.name = this.name;
            copy.description = this.description;
            copy.unreadCount = this.unreadCount;
            copy.expanded = this.expanded;
            copy.onlineCount = this.onlineCount;
            copy.totalCount = this.totalCount;
            copy.sortIndex = this.sortIndex;
            copy.rank = this.rank;
            copy.iconKey = this.iconKey;
            copy.colorCode = this.colorCode;
            copy.owner = this.owner;
            copy.contacts = new ArrayList<>(this.contacts);
        }

        return copy;
    }

}
