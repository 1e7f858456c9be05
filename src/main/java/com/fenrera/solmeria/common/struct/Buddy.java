/*
 * Serializable, cloneable entry for one user in a list: a name, an optional nickname, a bit-mask
 * of flags and several int and time fields. The predicates test single bits of flags through
 * hasFlag. Equality and hashing both go by the name with case ignored, so two entries for one user
 * match even when their flags or other fields differ.
 */
package com.fenrera.solmeria.common.struct;

import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;

import java.io.Serializable;

public class Buddy
	implements Serializable, Cloneable
{

    /**
     * Marker kept in lastSeen and expiry while no time is known; a real time is never expected to
     * be -1.
     */
    public static final long NO_TIME = -1;

    /**
     * Each constant is a single bit, so several can be OR-ed into flags and tested separately, for
     * example FLAG_ONLINE | FLAG_MUTED = 0x11.
     */
    public static final int FLAG_ONLINE = 0x00000001;
    public static final int FLAG_TEXT = 0x00000002;
    public static final int FLAG_CAMERA = 0x00000004;
    public static final int FLAG_HIDDEN = 0x00000008;
    public static final int FLAG_MUTED = 0x00000010;
    public static final int FLAG_PINNED = 0x00000020;
    public static final int FLAG_BLOCKED = 0x00000040;
    public static final int FLAG_FAVORITE = 0x00000080;
    public static final int FLAG_VERIFIED = 0x00000100;
    public static final int FLAG_MODERATOR = 0x00000200;
    public static final int FLAG_GUEST = 0x00000400;
    public static final int FLAG_ADMIN = 0x00000800;
    public static final int FLAG_BANNED = 0x00001000;
    public static final int FLAG_STAFF = 0x00002000;
    public static final int FLAG_PREMIUM = 0x00004000;

    /**
     * These three bits sit above the 0x0000..0x4000 block, so they never overlap the flags before
     * them. isRegular reads BUSY and INVISIBLE from here.
     */
    public static final int FLAG_AWAY = 0x00020000;
    public static final int FLAG_BUSY = 0x00040000;
    public static final int FLAG_INVISIBLE = 0x00080000;

    private String name = "";
    private String nickname = "";
    private int flags = 0;
    private int state = 0;
    private int rank = 0;
    private int groupId = 0;
    private int slot = 0;
    private int mode = 0;
    private int team = 0;
    /**
     * Default is the alpha byte 0xff with zero RGB, which is opaque black in Android's ARGB colour
     * int layout.
     */
    private int color = 0xff000000;
    private long lastSeen = NO_TIME;
    private long expiry = NO_TIME;
    /**
     * Gift shown beside the user and how many of it the user holds; 0 when none. Filled with
     * the user list like the fields above.
     */
    private int giftId = 0;
    private int giftCount = 0;

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

	public Buddy()
	{
	}

	/**
	 * Only name, flags and group are set here. Every other field keeps its initializer, so
	 * lastSeen and expiry stay NO_TIME.
	 */
	public Buddy(String name, int flags, int groupId)
	{
		this.name = name;
		this.flags = flags;
		this.groupId = groupId;
	}

    public String getName()
	{
        return name;
    }

    /**
     * toLowerCase() uses the default locale, the same call hashCode relies on.
     */
    public String getLowerCaseName()
	{
        return name.toLowerCase();
    }

    public int getFlags()
	{
        return flags;
    }

    /**
     * Masking and comparing with the mask gives the same answer as hasFlag for this single-bit
     * constant.
     */
    public boolean isPremium()
	{
        return (flags & FLAG_PREMIUM) == FLAG_PREMIUM;
    }

    public int getState()
	{
        return state;
    }

    public int getRank()
	{
        return rank;
    }

    public int getGroupId()
	{
        return groupId;
    }

    public int getSlot()
	{
        return slot;
    }

    public int getMode()
	{
    	return mode;
    }

    public int getTeam()
	{
    	return team;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. With nickname "" and name "bob" the
     * result is "bob"; with nickname "Bobby" it is "Bobby".
     */
    public String getDisplayName()
    {
        return TextUtils.isEmpty(nickname) ? name : nickname;
	}

    public int getColor()
    {
        return color;
    }

    public boolean isBanned()
	{
        return hasFlag(FLAG_BANNED);
    }

    public boolean isFavorite()
	{
        return hasFlag(FLAG_FAVORITE);
    }

    public boolean isModerator()
	{
        return hasFlag(FLAG_MODERATOR);
    }

    public boolean isBlocked()
	{
    	return hasFlag(FLAG_BLOCKED);
    }

    public boolean isGuest()
	{
        return hasFlag(FLAG_GUEST);
    }

    public boolean hasCamera()
	{
        return hasFlag(FLAG_CAMERA);
    }

    public boolean hasText()
	{
    	return hasFlag(FLAG_TEXT);
    }

    public boolean isVerified()
	{
        return hasFlag(FLAG_VERIFIED);
    }

    public boolean isHidden()
	{
    	return hasFlag(FLAG_HIDDEN);
    }

    public boolean isPinned()
	{
        return hasFlag(FLAG_PINNED);
    }

    public boolean isMuted()
	{
        return hasFlag(FLAG_MUTED);
    }

    public boolean isStaff()
	{
        return hasFlag(FLAG_STAFF);
    }

    /**
     * Returns true when any bit of the mask is set, not all of them. hasFlag(FLAG_AWAY |
     * FLAG_BUSY) is true for a user flagged only busy.
     */
    public boolean hasFlag(int flag)
	{
        return (flags & flag) != 0;
    }

    /**
     * Only slots 1 to 5 inclusive count as filled, so 0, negative values and 6 or more give false.
     */
    public boolean isSlotFilled()
	{
        return getSlot() > 0 && getSlot() <= 5;
    }

    /**
     * A user flagged FLAG_ONLINE | FLAG_BUSY (0x40001) is not regular. One flagged only
     * FLAG_ONLINE | FLAG_PREMIUM is regular, because those bits play no part here.
     */
    public boolean isRegular()
	{
        return !isAdmin() && !isBusy() && !isInvisible();
    }

    public boolean isAdmin()
	{
        return hasFlag(FLAG_ADMIN);
    }

    public boolean isBusy()
	{
    	return hasFlag(FLAG_BUSY);
    }

    public boolean isInvisible()
	{
        return hasFlag(FLAG_INVISIBLE);
    }

    public int getGiftId()
    {
        return giftId;
    }

    public int getGiftCount()
    {
        return giftCount;
    }

    public long getLastSeen()
	{
        return lastSeen;
    }

    /**
     * Because Buddy implements Cloneable, super.clone() returns a shallow copy of every field,
     * expiry included, so the fresh Buddy made first is only kept if the clone throws. The
     * assignments after it restate the same values. All fields are primitives or immutable
     * Strings, so the copy shares no mutable state with the original.
     */
    public Buddy copy()
	{
		Buddy copy = new Buddy();

		try
		{
			copy = (Buddy)super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			ex.printStackTrace();
		}

		copy.name = name;
		copy.flags = flags;
		copy.state = state;
		copy.rank = rank;
		copy.groupId = groupId;
		copy.slot = slot;
		copy.mode = mode;
		copy.team = team;
		copy.color = color;
		copy.nickname = nickname;
		copy.giftId = giftId;
		copy.giftCount = giftCount;
		copy.lastSeen = lastSeen;

		return copy;
	}

	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}

	/**
	 * "Alice" equals "ALICE" regardless of the other fields, which matches the lower-case hash
	 * below.
	 */
	@Override
	public boolean equals(Object other)
	{
		return (this == other)
				|| ((other instanceof Buddy) && ((Buddy) other).name
				.equalsIgnoreCase(this.name));
	}

	// Names compare case-insensitively, so the hash is taken from the lower-case form.
	@Override
	public int hashCode()
	{
		return this.name.toLowerCase().hashCode();
	}

    public long getExpiry()
    {
        return expiry;
    }
}
