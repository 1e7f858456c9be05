/*
 * Holds one cached user's profile, built either from raw wire values that the long int-based
 * constructor maps into enums, or from values that are already typed. The nested UserFlags wraps a
 * presence bit mask whose setters change it in place and return the same instance for chaining;
 * each profile owns one and reads offline state from it. A separate int flags field carries the
 * hidden and moderator bits. copy and clone give a profile with its own UserFlags instance, while
 * the other fields are shared or copied values.
 */
package com.fenrera.solmeria.service.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.service.profile.AgeRules;
import com.fenrera.solmeria.service.profile.Gender;
import com.fenrera.solmeria.service.profile.MembershipLevel;

import java.io.Serializable;

public class UserProfile implements Serializable, Cloneable
{
	/**
	 * Id of profiles built without one, as by the no-argument and name-only constructors.
	 */
	public static final long UNSET_ID = -1L;
	private static final long serialVersionUID = -8046958350152711858L;


	public enum UserType
	{
		USER,
		BOT,
		ROOM
	}

	public enum AccountLevel
	{
		STOCK,
		BLACK,
		GOLD
	}

	/**
	 * Masks tested against the flags field by isHidden and isModerator; for example flags 0x808000
	 * has both bits set.
	 */
	private interface ProfileConstants
	{
		int HIDDEN_FLAG = 0x8000;
		int MODERATOR_FLAG = 0x800000;
	}

	public static class UserFlags implements Serializable
	{
		public interface UserFlagBits
		{
			/**
			 * Each bit is separate, so values combine with OR. For example, BUSY | INVISIBLE = 2 |
			 * 8 = 10.
			 */
			int NONE = 0;
			int ONLINE = 1;
			int BUSY = 1 << 1;
			int AWAY = 1 << 2;
			int INVISIBLE = 1 << 3;
			int PRIVACY = 1 << 4;
		}


		@NonNull
		public static UserFlags online()
		{
			return new UserFlags(UserFlagBits.ONLINE);
		}


		@NonNull
		public static UserFlags offline()
		{
			return new UserFlags(UserFlagBits.NONE);
		}


		@NonNull
		public static UserFlags[] all()
		{
			// Each entry comes from its own online() call, so no two entries share a mutable
			// instance.
			return new UserFlags[] {
				online(),
				online().setAway(),
				online().setBusy(),
				online().setInvisible()
			};
		}


		/**
		 * Bits outside UserFlagBits are kept as passed and still count in getBits, toString and
		 * equals.
		 */
		private int flagBits = UserFlagBits.NONE;


		public UserFlags(int flagBits)
		{
			this.flagBits = flagBits;
		}


		public boolean isOffline()
		{
			// Tests only the ONLINE bit, so a mask of 2 (BUSY without ONLINE) is offline even
			// though isBusy is true.
			return (flagBits & UserFlagBits.ONLINE) == 0;
		}


		public boolean isPrivacyOn()
		{
			return (flagBits & UserFlagBits.PRIVACY) != 0;
		}


		public boolean isBusy()
		{
			return (flagBits & UserFlagBits.BUSY) != 0;
		}


		public boolean isAway()
		{
			return (flagBits & UserFlagBits.AWAY) != 0;
		}


		public boolean isBlocked()
		{
			return (flagBits & UserFlagBits.INVISIBLE) != 0;
		}


		/**
		 * The invisible status (the blocked bit, as the status list names it): private messages and
		 * calls are then held back with the upgrade prompt.
		 */
		public boolean isLimited()
		{
			return isBlocked();
		}


		@NonNull
		public UserFlags setBusy()
		{
			// BUSY, AWAY and INVISIBLE stay mutually exclusive: each setter clears the other two
			// before setting its own, and leaves ONLINE and PRIVACY as they were.
			flagBits = flagBits & ~UserFlagBits.AWAY;
			flagBits = flagBits & ~UserFlagBits.INVISIBLE;
			flagBits = flagBits | UserFlagBits.BUSY;
			return this;
		}


		@NonNull
		public UserFlags setAway()
		{
			// For example 3 (ONLINE|BUSY) loses BUSY to become 1, then gains AWAY to become 5
			// (ONLINE|AWAY).
			flagBits = flagBits & ~UserFlagBits.BUSY;
			flagBits = flagBits & ~UserFlagBits.INVISIBLE;
			flagBits = flagBits | UserFlagBits.AWAY;
			return this;
		}


		@NonNull
		public UserFlags setInvisible()
		{
			flagBits = flagBits & ~UserFlagBits.AWAY;
			flagBits = flagBits & ~UserFlagBits.BUSY;
			flagBits = flagBits | UserFlagBits.INVISIBLE;
			return this;
		}


		@NonNull
		public UserFlags setPrivacy()
		{
			// PRIVACY is independent of the status bits, and the three status setters never touch
			// it.
			flagBits = flagBits | UserFlagBits.PRIVACY;
			return this;
		}


		@NonNull
		public UserFlags clearBusy()
		{
			// Each clear method removes only its own bit, so 5 after clearAway is 1, plain online.
			flagBits = flagBits & ~UserFlagBits.BUSY;
			return this;
		}


		@NonNull
		public UserFlags clearAway()
		{
			flagBits = flagBits & ~UserFlagBits.AWAY;
			return this;
		}


		@NonNull
		public UserFlags clearInvisible()
		{
			flagBits = flagBits & ~UserFlagBits.INVISIBLE;
			return this;
		}


		@NonNull
		public UserFlags clearPrivacy()
		{
			flagBits = flagBits & ~UserFlagBits.PRIVACY;
			return this;
		}


		public int getBits()
		{
			return flagBits;
		}


		@Override
		public String toString()
		{
			return String.valueOf(flagBits);
		}


		@Override
		public boolean equals(Object o)
		{
			// Equal exactly when the raw masks match, including any bits outside UserFlagBits.
			return o instanceof UserFlags && this.flagBits == ((UserFlags) o).flagBits;
		}


		@NonNull
		public UserFlags copy()
		{
			// A new instance, so setters called on the copy leave this one unchanged.
			return new UserFlags(this.flagBits);
		}
	}


	private long id = UNSET_ID;
	@NonNull
	private String name = "";
	@NonNull
	private Gender gender = Gender.MALE;
	private int age = 0;
	@NonNull
	private String status = "";
	@NonNull
	private UserType type = UserType.USER;
	/**
	 * Raw wire flags, separate from userFlags; only the hidden and moderator masks are read from
	 * it.
	 */
	private int flags = 0;
	@NonNull
	private UserFlags userFlags = UserFlags.offline();
	private int color = 0;
	@NonNull
	private AccountLevel plan = AccountLevel.STOCK;
	private int points = 0;
	/**
	 * Filled from the creditPoints constructor argument and returned by getCredits.
	 */
	private int subscriptionFlags = 0;
	private int rank = 0;
	@NonNull
	private MembershipLevel tier = MembershipLevel.FREE;
	@NonNull
	private String statusMessage = "";
	private long joinTime = -1;
	private long lastSeen = -1;
	/**
	 * Starts at 2 and changes only through setProtocolVersion; no constructor sets it.
	 */
	private int protocolVersion = 2;




	public UserProfile()
	{

	}


	public UserProfile(long userId, @NonNull String userName, int gender,
	                   int userAge, @NonNull String userStatus, char userType,
	                   int userFlags, int privateFlags, int userColor,
	                   int accountPlan, int userPoints, int creditPoints,
	                   int userRank, int subscriptionLevel, @NonNull String userStatusMessage,
	                   long userJoinTime, long userLastSeen)
	{
		this.id = userId;
		this.name = userName;
		// The wire gender is shifted down by one before the lookup, so a wire value of 1 selects
		// ordinal 0.
		this.gender = Gender.fromOrdinal(gender - 1);
		this.age = userAge;
		this.status = userStatus;
		// 's' maps to ROOM and 'b' to BOT; every other character, uppercase 'S' or 'B' included,
		// gives USER.
		switch (userType)
		{
			case 's':
				this.type = UserType.ROOM;
				break;
			case 'b':
				this.type = UserType.BOT;
				break;
			default:
			{
				this.type = UserType.USER;
				break;
			}
		}
		this.flags = userFlags;
		// privateFlags becomes the presence mask read by isOffline, while userFlags above is
		// stored as the raw mask for isHidden and isModerator.
		this.userFlags = new UserFlags(privateFlags);
		this.color = userColor;
		// 1 gives BLACK and 2 gives GOLD; any other value, such as 0 or 3, falls back to STOCK.
		switch (accountPlan)
		{
			case 1:
				plan = AccountLevel.BLACK;
				break;
			case 2:
				plan = AccountLevel.GOLD;
				break;
			default:
			{
				plan = AccountLevel.STOCK;
				break;
			}
		}
		this.points = userPoints;
		this.subscriptionFlags = creditPoints;
		this.rank = userRank;
		// Only the exact values 1, 4 and 8 are matched; anything else, including a combination
		// such as 5, gives FREE.
		switch (subscriptionLevel)
		{
			case 1:
				tier = MembershipLevel.PRO;
				break;
			case 4:
				tier = MembershipLevel.EXTREME;
				break;
			case 8:
				tier = MembershipLevel.GOLD;
				break;
			default:
				tier = MembershipLevel.FREE;
		}
		this.statusMessage = userStatusMessage;
		this.joinTime = userJoinTime;
		this.lastSeen = userLastSeen;
	}


	/**
	 * Stores each argument as given; privateFlags is kept by reference, so setter calls on that
	 * UserFlags object change this profile's presence state too.
	 */
	public UserProfile(long userId, @NonNull String userName, @NonNull Gender gender,
	                   int userAge, @NonNull String userStatus, @NonNull UserType userType,
	                   int userFlags, @NonNull UserFlags privateFlags, int userColor,
	                   @NonNull AccountLevel accountPlan, int userPoints, int creditPoints,
	                   int userRank, @NonNull MembershipLevel subscriptionLevel,
	                   @NonNull String userStatusMessage, long userJoinTime, long userLastSeen) {
		this.id = userId;
		this.name = userName;
		this.gender = gender;
		this.age = userAge;
		this.status = userStatus;
		this.type = userType;
		this.flags = userFlags;
		this.userFlags = privateFlags;
		this.color = userColor;
		this.plan = accountPlan;
		this.points = userPoints;
		this.subscriptionFlags = creditPoints;
		this.rank = userRank;
		this.tier = subscriptionLevel;
		this.statusMessage = userStatusMessage;
		this.joinTime = userJoinTime;
		this.lastSeen = userLastSeen;
	}


	/**
	 * Every other field keeps its default, so id is UNSET_ID and the presence mask is offline.
	 */
	public UserProfile(@NonNull String userName) {
		this.name = userName;
	}


	public long getId()
	{
		return id;
	}


	@NonNull
	public String getName()
	{
		return name;
	}


	@NonNull
	public Gender getGender()
	{
		return gender;
	}


	@NonNull
	public String getLowerName()
	{
		return name.toLowerCase();
	}


	public int getAge()
	{
		return age;
	}


	@NonNull
	public String getStatus()
	{
		return status;
	}


	@NonNull
	public UserType getType()
	{
		return type;
	}


	/**
	 * Reads the wire flags field. isOffline reads userFlags instead, so the two results can
	 * disagree.
	 */
	public boolean isHidden()
	{
		return (flags & ProfileConstants.HIDDEN_FLAG) != 0;
	}


	public boolean isModerator()
	{
		return (flags & ProfileConstants.MODERATOR_FLAG) != 0;
	}


	@NonNull
	public UserFlags getUserFlags()
	{
		return userFlags;
	}


	public boolean isOffline()
	{
		// Reads the presence mask, not the wire flags, so a hidden user can still report online.
		return getUserFlags().isOffline();
	}


	public int getColor()
	{
		return color;
	}


	@NonNull
	public AccountLevel getPlan()
	{
		return plan;
	}


	public int getPoints()
	{
		return points;
	}


	public int getCredits()
	{
		return subscriptionFlags;
	}


	public boolean hasPremium()
	{
		return AgeRules.isUnderage(subscriptionFlags);
	}


	public int getRank()
	{
		return rank;
	}


	@NonNull
	public MembershipLevel getTier()
	{
		return tier;
	}


	@NonNull
	public String getStatusMessage()
	{
		return statusMessage;
	}


	public void setStatusMessage(@NonNull String statusMessage)
	{
		this.statusMessage = statusMessage;
	}


	public void setJoinTime(long time)
	{
		joinTime = time;
	}


	@NonNull
	public String getDisplayName()
	{
		// A name of "alpha" with an empty status message gives "alpha"; with status message "away"
		// it gives "away".
		return TextUtils.isEmpty(statusMessage) ? name : statusMessage;
	}


	/**
	 * @return the time, -1 if unknown
	 */
	public long getJoinTime()
	{
		return joinTime;
	}


	public int getProtocolVersion()
	{
		return protocolVersion;
	}


	public void setProtocolVersion(int protocolVersion)
	{
		this.protocolVersion = protocolVersion;
	}


	/**
	 * @return the time, -1 if unknown
	 */
	public long getLastSeen()
	{
		return lastSeen;
	}


	public UserProfile copy() {
		UserProfile copyOfUserProfile = new UserProfile();

		try {
			// super.clone copies every field first, so fields not reassigned below, such as
			// subscriptionFlags, joinTime and lastSeen, carry this profile's values.
			copyOfUserProfile = (UserProfile) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		copyOfUserProfile.id = this.id;
		copyOfUserProfile.name = this.name;
		copyOfUserProfile.gender = this.gender;
		copyOfUserProfile.age = this.age;
		copyOfUserProfile.status = this.status;
		copyOfUserProfile.type = this.type;
		copyOfUserProfile.flags = this.flags;
		// UserFlags is mutable, so the copy gets its own instance instead of sharing this one.
		copyOfUserProfile.userFlags = this.userFlags.copy();
		copyOfUserProfile.color = this.color;
		copyOfUserProfile.plan = this.plan;
		copyOfUserProfile.points = this.points;
		copyOfUserProfile.rank = this.rank;
		copyOfUserProfile.tier = this.tier;
		copyOfUserProfile.statusMessage = this.statusMessage;
		copyOfUserProfile.protocolVersion = this.protocolVersion;
		return copyOfUserProfile;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Goes through copy, so a clone also gets its own UserFlags.
		return copy();
	}

	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}
}
