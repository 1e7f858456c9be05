/*
 * Immutable account record that is only created through the nested Builder. The Builder starts
 * from defaults or copies an existing instance, lets fields be set and flag bits added or removed,
 * and then passes every value to the private constructor. The fields ageGroup, role and maxRooms
 * also carry a day, month and year: the default builder fills them from AgeRules.minAdultDate(),
 * and computeCapabilityMask hands them back to AgeRules.ageOf in year, month, day order. equals
 * and hashCode cover all twenty-two fields.
 */
package com.fenrera.solmeria.service.profile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.joda.time.LocalDate;

import com.fenrera.solmeria.ClassNames;

public class UserInfo
	implements Cloneable
{

	public static class Builder
	{

		private long userId;
		@NonNull
		private String username;
		@NonNull
		private String displayName;
		@NonNull
		private String avatarUrl;
		@NonNull
		private String country;
		private byte accountType;
		@NonNull
		private String status;
		@NonNull
		private String statusText;
		private byte gender;
		private byte ageGroup;
		private byte role;
		private int maxRooms;
		@NonNull
		private String city;
		@NonNull
		private String region;
		@NonNull
		private String bio;
		private byte privacy;
		private byte notifications;
		private long flags;
		private byte level;
		private long expiryTime;
		private long lastLogin;
		private long createdAt;

		/**
		 * Defaults make a blank record: empty strings, zero ids and times, and code 1 for the
		 * accountType, gender and privacy bytes.
		 */
		public Builder()
		{
			userId = 0L;
			username = "";
			displayName = "";
			avatarUrl = "";
			country = "";
			accountType = 1;
			status = "unknown";
			statusText = "";
			gender = 1;
			// Day of month (1–31) and month (1–12) fit in a byte; the year stays an int in
			// maxRooms.
			LocalDate date = AgeRules.minAdultDate();
			ageGroup = (byte)date.getDayOfMonth();
			role = (byte)date.getMonthOfYear();
			maxRooms = date.getYear();
			city = "";
			region = "";
			bio = "";
			privacy = 1;
			notifications = 0;
			// 144 is 128 + 16, meaning FLAG_128 and FLAG_16 are set and FLAG_HIDDEN is clear.
			flags = 144L;
			level = 0;
			expiryTime = 0L;
			lastLogin = 0L;
			createdAt = 0L;
		}

		/**
		 * Copies every field, so calling build() with no setters produces a UserInfo equal to the
		 * source.
		 */
		public Builder(@NonNull UserInfo userinfo)
		{
			userId = userinfo.userId;
			username = userinfo.username;
			displayName = userinfo.displayName;
			avatarUrl = userinfo.avatarUrl;
			country = userinfo.country;
			accountType = userinfo.accountType;
			status = userinfo.status;
			statusText = userinfo.statusText;
			gender = userinfo.gender;
			ageGroup = userinfo.ageGroup;
			role = userinfo.role;
			maxRooms = userinfo.maxRooms;
			city = userinfo.city;
			region = userinfo.region;
			bio = userinfo.bio;
			privacy = userinfo.privacy;
			notifications = userinfo.notifications;
			flags = userinfo.flags;
			level = userinfo.level;
			expiryTime = userinfo.expiryTime;
			lastLogin = userinfo.lastLogin;
			createdAt = userinfo.createdAt;
		}

		@NonNull
		public Builder setUserId(long value)
		{
			userId = value;
			return this;
		}

		@NonNull
		public Builder setUsername(@NonNull String value)
		{
			username = value;
			return this;
		}

		@NonNull
		public Builder setDisplayName(@NonNull String value)
		{
			displayName = value;
			return this;
		}

		@NonNull
		public Builder setAvatarUrl(@NonNull String value)
		{
			avatarUrl = value;
			return this;
		}

		@NonNull
		public Builder setCountry(@NonNull String value)
		{
			country = value;
			return this;
		}

		@NonNull
		public Builder setAccountType(byte value)
		{
			accountType = value;
			return this;
		}

		@NonNull
		public Builder setStatus(@NonNull String value)
		{
			status = value;
			return this;
		}

		@NonNull
		public Builder setStatusText(@NonNull String value)
		{
			statusText = value;
			return this;
		}

		@NonNull
		public Builder setGender(byte value)
		{
			gender = value;
			return this;
		}

		@NonNull
		public Builder setAgeGroup(byte value)
		{
			ageGroup = value;
			return this;
		}

		@NonNull
		public Builder setRole(byte value)
		{
			role = value;
			return this;
		}

		@NonNull
		public Builder setMaxRooms(int value)
		{
			maxRooms = value;
			return this;
		}

		@NonNull
		public Builder setCity(@NonNull String value)
		{
			city = value;
			return this;
		}

		@NonNull
		public Builder setRegion(@NonNull String value)
		{
			region = value;
			return this;
		}

		@NonNull
		public Builder setBio(@NonNull String value)
		{
			bio = value;
			return this;
		}

		@NonNull
		public Builder setPrivacy(byte value)
		{
			privacy = value;
			return this;
		}

		@NonNull
		public Builder setNotifications(byte value)
		{
			notifications = value;
			return this;
		}

		@NonNull
		public Builder setFlags(long value)
		{
			flags = value;
			return this;
		}

		@NonNull
		public Builder addFlags(long value)
		{
			// OR keeps bits that are already set; for example 144 with addFlags(8192) gives 8336.
			flags |= value;
			return this;
		}

		@NonNull
		public Builder removeFlags(long value)
		{
			// value ^ -1L is the bitwise complement, so only the given bits are cleared; for
			// example 144 with removeFlags(16) gives 128.
			flags = flags & (value ^ -1L);
			return this;
		}

		@NonNull
		public Builder setLevel(byte value)
		{
			level = value;
			return this;
		}

		@NonNull
		public Builder setExpiryTime(long value)
		{
			expiryTime = value;
			return this;
		}

		@NonNull
		public Builder setLastLogin(long value)
		{
			lastLogin = value;
			return this;
		}

		@NonNull
		public Builder setCreatedAt(long value)
		{
			createdAt = value;
			return this;
		}

		@NonNull
		public UserInfo build()
		{
			// No validation is done, and each call creates a fresh instance, so the builder can be
			// reused after build.
			return new UserInfo(userId, username, displayName, avatarUrl, country, accountType, status, statusText, gender, ageGroup, role, maxRooms, city, region, bio, privacy, notifications, flags, level, expiryTime, lastLogin, createdAt);
		}
	}

	/**
	 * Bit masks for the flags field; FLAG_HIDDEN matches the mask tested by isHidden.
	 */
	private static interface Flags
	{

		public static final int FLAG_16 = 16;
		public static final int FLAG_128 = 128;
		public static final int FLAG_HIDDEN = 8192;
	}

	/**
	 * Byte codes for the privacy field; the builder default is VALUE_1.
	 */
	public static interface PrivacyLevel
	{

		public static final byte VALUE_1 = 1;
		public static final byte VALUE_2 = 2;
		public static final byte VALUE_3 = 3;
		public static final byte VALUE_4 = 4;
		public static final byte VALUE_5 = 5;
	}

	/**
	 * Byte codes for the gender field; the builder default is VALUE_1.
	 */
	public static interface GenderCode
	{

		public static final byte VALUE_1 = 1;
		public static final byte VALUE_2 = 2;
	}

	/**
	 * Byte codes for the accountType field; the builder default is VALUE_1.
	 */
	public static interface AccountType
	{

		public static final byte VALUE_1 = 1;
		public static final byte VALUE_2 = 2;
		public static final byte VALUE_3 = 3;
		public static final byte VALUE_4 = 4;
	}


	private static final int DEFAULT_VERSION = 0;
	private final long userId;
	@NonNull
	private final String username;
	@NonNull
	private final String displayName;
	@NonNull
	private final String avatarUrl;
	@NonNull
	private final String country;
	private final byte accountType;
	@NonNull
	private final String status;
	@NonNull
	private final String statusText;
	private final byte gender;
	private final byte ageGroup;
	private final byte role;
	private final int maxRooms;
	@NonNull
	private final String city;
	@NonNull
	private final String region;
	@NonNull
	private final String bio;
	private final byte privacy;
	private final byte notifications;
	private final long flags;
	private final byte level;
	private final long expiryTime;
	private final long lastLogin;
	private final long createdAt;

	/**
	 * Private, so every instance comes from Builder.build and receives all fields at once.
	 */
	private UserInfo(long userId, @NonNull String username, @NonNull String displayName, @NonNull String avatarUrl, @NonNull String country, byte accountType, @NonNull String status, 
			@NonNull String statusText, byte gender, byte ageGroup, byte role, int maxRooms, @NonNull String city, @NonNull String region, @NonNull String bio, 
			byte privacy, byte notifications, long flags, byte level, long expiryTime, long lastLogin, 
			long createdAt)
	{
		this.userId = userId;
		this.username = username;
		this.displayName = displayName;
		this.avatarUrl = avatarUrl;
		this.country = country;
		this.accountType = accountType;
		this.status = status;
		this.statusText = statusText;
		this.gender = gender;
		this.ageGroup = ageGroup;
		this.role = role;
		this.maxRooms = maxRooms;
		this.city = city;
		this.region = region;
		this.bio = bio;
		this.privacy = privacy;
		this.notifications = notifications;
		this.flags = flags;
		this.level = level;
		this.expiryTime = expiryTime;
		this.lastLogin = lastLogin;
		this.createdAt = createdAt;
	}

	@NonNull
	public static UserInfo createDefault()
	{
		// Equal to any other default instance as long as AgeRules.minAdultDate() returns the same
		// date between calls.
		return (new Builder()).build();
	}

	public long getUserId()
	{
		return userId;
	}

	@NonNull
	public String getUsername()
	{
		return username;
	}

	@NonNull
	public String getDisplayName()
	{
		return displayName;
	}

	@NonNull
	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	@NonNull
	public String getCountry()
	{
		return country;
	}

	public byte getAccountType()
	{
		return accountType;
	}

	@NonNull
	public String getStatus()
	{
		return status;
	}

	@NonNull
	public String getStatusText()
	{
		return statusText;
	}

	public byte getGender()
	{
		return gender;
	}

	public byte getAgeGroup()
	{
		return ageGroup;
	}

	public byte getRole()
	{
		return role;
	}

	public int getMaxRooms()
	{
		return maxRooms;
	}

	@NonNull
	public String getCity()
	{
		return city;
	}

	@NonNull
	public String getRegion()
	{
		return region;
	}

	@NonNull
	public String getBio()
	{
		return bio;
	}

	public byte getPrivacy()
	{
		return privacy;
	}

	public byte getNotifications()
	{
		return notifications;
	}

	public long getFlags()
	{
		return flags;
	}

	public byte getLevel()
	{
		return level;
	}

	public long getExpiryTime()
	{
		return expiryTime;
	}

	public long getLastLogin()
	{
		return lastLogin;
	}

	public long getCreatedAt()
	{
		return createdAt;
	}

	public int computeCapabilityMask()
	{
		// Argument order is year (maxRooms), month (role), day (ageGroup), the reverse of the
		// order the default builder sets them in.
		return AgeRules.ageOf(getMaxRooms(), getRole(), getAgeGroup());
	}

	public boolean hasCapability()
	{
		// True when AgeRules.isUnderage accepts the value that computeCapabilityMask derives from
		// the stored year, month and day.
		return AgeRules.isUnderage(computeCapabilityMask());
	}

	public boolean isHidden()
	{
		// Tests bit 8192 only; the default flags of 144 leave it clear, so a default record is not
		// hidden.
		return (flags & 8192L) != 0L;
	}

	public boolean hasExpiry()
	{
		// Both zero, the default, and negative values count as having no expiry.
		return expiryTime > 0L;
	}

	@Override
	@NonNull
	public String toString()
	{
		return ClassNames.getName(this);
	}

	@Override
	public boolean equals(@Nullable Object obj)
	{
		boolean flag;
		if (this != obj)
		{
			if (obj != null && getClass() == obj.getClass())
			{
				UserInfo userinfo = (UserInfo)obj;
				// Requires the exact same class. The thirteen primitive fields are compared before
				// the nine strings, so most mismatches skip the string comparisons.
				if (userId == userinfo.userId && accountType == userinfo.accountType && gender == userinfo.gender && ageGroup == userinfo.ageGroup && role == userinfo.role && maxRooms == userinfo.maxRooms && privacy == userinfo.privacy && notifications == userinfo.notifications && flags == userinfo.flags && level == userinfo.level && expiryTime == userinfo.expiryTime && lastLogin == userinfo.lastLogin && createdAt == userinfo.createdAt && username.equals(userinfo.username) && displayName.equals(userinfo.displayName) && avatarUrl.equals(userinfo.avatarUrl) && country.equals(userinfo.country) && status.equals(userinfo.status) && statusText.equals(userinfo.statusText) && city.equals(userinfo.city) && region.equals(userinfo.region) && bio.equals(userinfo.bio))
				{
					flag = true;
				} else
				{
					flag = false;
				}
			} else
			{
				flag = false;
			}
		} else
		{
			flag = true;
		}
		return flag;
	}

	@Override
	public int hashCode()
	{
		// Each long is folded as x ^ (x >>> 32), which mixes in the high bits. Bytes widen with
		// their sign, so a negative byte code adds a negative term.
		return (((((((((((((((((((((int)(userId ^ userId >>> 32) * 31 + username.hashCode()) * 31 + displayName.hashCode()) * 31 + avatarUrl.hashCode()) * 31 + country.hashCode()) * 31 + accountType) * 31 + status.hashCode()) * 31 + statusText.hashCode()) * 31 + gender) * 31 + ageGroup) * 31 + role) * 31 + maxRooms) * 31 + city.hashCode()) * 31 + region.hashCode()) * 31 + bio.hashCode()) * 31 + privacy) * 31 + notifications) * 31 + (int)(flags ^ flags >>> 32)) * 31 + level) * 31 + (int)(expiryTime ^ expiryTime >>> 32)) * 31 + (int)(lastLogin ^ lastLogin >>> 32)) * 31 + (int)(createdAt ^ createdAt >>> 32);
	}


}
