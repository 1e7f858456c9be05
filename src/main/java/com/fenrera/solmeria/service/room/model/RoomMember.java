/*
 * Immutable description of one room member, with a getter for each stored value.
 * ActivityFeed.addGift uses its login, nickname, display name, gender, session id, join time and
 * slot to build gift entries.
 */
package com.fenrera.solmeria.service.room.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.service.profile.Gender;

public class RoomMember {

	@NonNull
	private final String nickname;

	@NonNull
	private final String login;

	private final int color;
	private final int score;
	private final int joinTime;

	@NonNull
	private final String avatarUrl;

	@NonNull
	private final String countryCode;

	private final int tier;
	private final int seat;
	private final int slot;
	private final int mode;

	@NonNull
	private final String alias;

	private final long sessionId;

	@NonNull
	private final Gender gender;

	public RoomMember(
			@NonNull final String nickname,
			@NonNull final String login,
			final int color,
			final int score,
			final int joinTime,
			@NonNull final String avatarUrl,
			@NonNull final String countryCode,
			final int tier,
			final int seatNumber,
			final int slotNumber,
			final int modeMask,
			@NonNull final String alias,
			final long sessionId,
			final byte gender
	) {
		this.nickname = nickname;
		this.login = login;
		this.color = color;
		this.score = score;
		this.joinTime = joinTime;
		this.avatarUrl = avatarUrl;
		this.countryCode = countryCode;
		this.tier = tier;
		// The seat, slot and mode fields take the seatNumber, slotNumber and modeMask arguments.
		seat = seatNumber;
		slot = slotNumber;
		mode = modeMask;
		this.alias = alias;
		this.sessionId = sessionId;
		// Gender arrives one-based and is shifted down by one before the lookup, as in
		// ContactEntry.
		this.gender = Gender.fromOrdinal(gender - 1);
	}

	@NonNull
	public String getNickname() {
		return nickname;
	}

	@NonNull
	public String getLogin() {
		return login;
	}

	public int getColor() {
		return color;
	}

	public int getScore() {
		return score;
	}

	/**
	 * joinTime is stored as an int and widened to long here.
	 */
	public long getJoinTime() {
		return joinTime;
	}

	@NonNull
	public String getAvatarUrl() {
		return avatarUrl;
	}

	@NonNull
	public String getCountryCode() {
		return countryCode;
	}

	public int getTier() {
		return tier;
	}

	public int getSeat() {
		return seat;
	}

	public int getSlot() {
		return slot;
	}

	public int getMode() {
		return mode;
	}

	@NonNull
	public String getDisplayName() {
		// Shows alias when it is set, otherwise login; ContactEntry falls back to its name
		// instead.
		return (TextUtils.isEmpty(alias)) ? login : alias;
	}

	public long getSessionId() {
		return sessionId;
	}

	@NonNull
	public Gender getGender() {
		return gender;
	}

	/**
	 * Tests for the exact empty string, unlike the TextUtils checks in ActivityFeed, which also
	 * treat null as empty.
	 */
	public boolean isLoginEmpty() {
		return ("".equals(login));
	}

	public boolean isNicknameEmpty() {
		return "".equals(nickname);
	}

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}

}
