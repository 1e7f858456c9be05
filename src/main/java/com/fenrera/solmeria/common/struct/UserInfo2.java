/*
 * Mutable profile of one user: account fields, profile numbers, sex and age codes, presence, a
 * status message, colours, note, avatar bytes, display name and bio. Some setters are private, and
 * applyProfile is the public route that sets score, ageGroup and region together. equals compares
 * most fields by value, with the arrays compared by content.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;

import java.util.Arrays;

public class UserInfo2
	implements Cloneable
{
	/**
	 * Default code values stored in sexCode and ageCode until another code is assigned.
	 */
	public static final char SEX_UNSET = 'u';
	public static final char AGE_UNSET = 'a';

	private String username = "";
	private String token = "";
	private String language = "en";

	private byte ageGroup = 0;
	private byte region = 0;

	private int score = 0;

	private char sexCode = SEX_UNSET;
	private char ageCode = AGE_UNSET;

	/**
	 * Starts at Presence.OFFLINE.code, which is 0.
	 */
	private int status = Presence.OFFLINE.code;
	private boolean invisible = false;
	private String statusMessage = "";
	/**
	 * Four colour ints, all zero by default. setColors stores the caller's array without copying
	 * it and without checking its length.
	 */
	private int[] colors = { 0x000000, 0x000000, 0x000000, 0x000000 };

	private String note = "";

	private byte[] avatar = null;
	private byte[] avatarThumb = null;

    private String displayName = "";

	private String bio = "";

	@Override
    public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

    public UserInfo2() {}

	public UserInfo2(@NonNull String username, @NonNull String token, @NonNull String displayName)
	{
		this.username = username;
		this.token = token;
        this.displayName = displayName;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getToken()
	{
		return token;
	}

	private void setToken(String token)
	{
		this.token = token;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public byte getAgeGroup()
	{
		return ageGroup;
	}

	private void setAgeGroup(byte ageGroup)
	{
		this.ageGroup = ageGroup;
	}

	public byte getRegion()
	{
		return region;
	}

	private void setRegion(byte region)
	{
		this.region = region;
	}

	public int getScore()
	{
		return score;
	}

	private void setScore(int score)
	{
		this.score = score;
	}

    /**
     * Copies three fields from the given ProfileData in one step; a null argument throws
     * NullPointerException on the first read.
     */
    public void applyProfile(ProfileData profile)
    {
        this.score = profile.score;
        this.ageGroup = profile.ageGroup;
        this.region = profile.region;
    }

	public char getSexCode()
	{
		return sexCode;
	}

	private void setSexCode(char sexCode)
	{
		this.sexCode = sexCode;
	}

	public char getAgeCode()
	{
		return ageCode;
	}

	private void setAgeCode(char ageCode)
	{
		this.ageCode = ageCode;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public boolean isInvisible()
	{
		return invisible;
	}

	public void setInvisible(boolean invisible)
	{
		this.invisible = invisible;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}

	/**
	 * A null status message is turned into "", so getStatusMessage never returns null through this
	 * path, and equals can call statusMessage.equals safely.
	 */
	public void setStatusMessage(@Nullable String statusMessage)
	{
		this.statusMessage = statusMessage == null ? "" : statusMessage;
	}

	public int[] getColors()
	{
		return colors;
	}

	public void setColors(int[] colors)
	{
		this.colors = colors;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public byte[] getAvatar()
	{
		return avatar;
	}

	/**
	 * An empty array is stored as null, so getAvatar returns null both before any avatar is set
	 * and after setAvatar(new byte[0]). Non-empty arrays are kept by reference.
	 */
	public void setAvatar(byte[] bytes)
	{
		this.avatar = bytes.length == 0 ? null : bytes;
	}

	public byte[] getAvatarThumb()
	{
		return avatarThumb;
	}

	public void setAvatarThumb(byte[] avatarThumb)
	{
		this.avatarThumb = avatarThumb;
	}

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * True only when the token is empty and a display name is present: token "" with display name
     * "Guest" gives true, while any non-empty token gives false.
     */
    public boolean hasOnlyDisplayName()
    {
        return TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(getDisplayName());
    }

	public String getBio()
	{
		return bio;
	}

	public void setBio(String bio)
	{
		this.bio = bio;
	}

	/**
	 * Compares the profile numbers, codes, presence, username, token, bio and status message, plus
	 * the colours and both avatar arrays by content. Language, note and display name take no part,
	 * so two profiles differing only there are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		UserInfo2 userInfo = (UserInfo2)o;

		if (ageGroup != userInfo.ageGroup) return false;
		if (region != userInfo.region) return false;
		if (score != userInfo.score) return false;
		if (sexCode != userInfo.sexCode) return false;
		if (ageCode != userInfo.ageCode) return false;
		if (status != userInfo.status) return false;
		if (invisible != userInfo.invisible) return false;
		if (!username.equals(userInfo.username)) return false;
		if (!token.equals(userInfo.token)) return false;
		if (!bio.equals(userInfo.getBio())) return false;
		if (!statusMessage.equals(userInfo.statusMessage)) return false;
		if (!Arrays.equals(colors, userInfo.colors)) return false;
		if (!Arrays.equals(avatar, userInfo.avatar)) return false;
		return Arrays.equals(avatarThumb, userInfo.avatarThumb);
	}

	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}

	// Only username, token and display name are carried over to the copy.
	public UserInfo2 copy()
	{
		// The object returned by super.clone() is not kept; the result is built by the
		// three-argument constructor, so every other field of the copy starts at its initializer.
		try
		{
			super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			ex.printStackTrace();
		}

		return new UserInfo2(username, token, displayName);
	}

}
