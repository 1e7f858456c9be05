package com.fenrera.solmeria.app.room.userlist;

import android.support.annotation.NonNull;

/**
 * One row of the room user list, built by UserListPresenter.toUser from a Buddy and the set of
 * contact names in the room. The adapter reads it for drawing, filtering and sorting.
 * The user name comes from the buddy's name, the sort name from its display name; the numeric
 * id the avatar loads its image by is the buddy's getLastSeen value.
 */
public class RoomUser {

    @NonNull
    private final String displayName;
    private final int color;
    private final int rank;
    private final int videoSlot;
    private final boolean friend;
    private final boolean favorite;
    private final boolean hidden;
    private final boolean pinned;
    private final boolean muted;
    private final boolean onAir;
    private final boolean moderator;
    private final boolean verified;
    private final boolean blocked;
    private final boolean guest;
    private final boolean hasText;
    private final boolean staff;
    private final int groupId;
    private final boolean admin;
    private final boolean busy;
    private final boolean invisible;
    @NonNull
    private final String username;
    private final long lastSeen;
    private final long expirationTime;

    public RoomUser(@NonNull String displayName, int color, int rank, int videoSlot, boolean friend, boolean favorite,
            boolean hidden, boolean pinned, boolean muted, boolean onAir, boolean moderator, boolean verified,
            boolean blocked, boolean guest, boolean hasText, boolean staff, int groupId, boolean admin, boolean busy,
            boolean invisible, @NonNull String username, long lastSeen, long expirationTime) {
        this.displayName = displayName;
        this.color = color;
        this.rank = rank;
        this.videoSlot = videoSlot;
        this.friend = friend;
        this.favorite = favorite;
        this.hidden = hidden;
        this.pinned = pinned;
        this.muted = muted;
        this.onAir = onAir;
        this.moderator = moderator;
        this.verified = verified;
        this.blocked = blocked;
        this.guest = guest;
        this.hasText = hasText;
        this.staff = staff;
        this.groupId = groupId;
        this.admin = admin;
        this.busy = busy;
        this.invisible = invisible;
        this.username = username;
        this.lastSeen = lastSeen;
        this.expirationTime = expirationTime;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    /** Names are sorted as shown. */
    @NonNull
    public String getSortName() {
        return displayName;
    }

    public long getUserId() {
        return lastSeen;
    }

    @NonNull
    public String getUsername() {
        return username;
    }

    public int getColor() {
        return color;
    }

    public int getGiftValue() {
        return groupId;
    }

    public int getGiftLevel() {
        return rank;
    }

    public int getWatcherCount() {
        return videoSlot;
    }

    /** -1 when the user holds no short term gift. */
    @NonNull
    public Long getShortTermGiftId() {
        return expirationTime > 0 ? expirationTime : -1L;
    }

    /** Set when the user's name is among the contacts' names in the room. */
    public boolean isFriend() {
        return friend;
    }

    public boolean isHighlighted() {
        return favorite;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isOnAir() {
        return onAir;
    }

    public boolean isOperator() {
        return moderator;
    }

    public boolean isOwner() {
        return admin;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isBot() {
        return staff;
    }

    public boolean isWatcher() {
        return guest;
    }

    public boolean isBanned() {
        return busy;
    }

    public boolean isFlagA() {
        return pinned;
    }

    public boolean isFlagB() {
        return verified;
    }

    public boolean isFlagC() {
        return hasText;
    }
}
