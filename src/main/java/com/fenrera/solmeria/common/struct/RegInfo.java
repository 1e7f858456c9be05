/*
 * Mutable registration and profile record for a user: login, token, demographic codes, score,
 * colors, language, note and status message, plus a UserInfo. It crosses process boundaries as a
 * Parcelable, where writeToParcel and readFromParcel must list the fields in the same order. The
 * CREATOR fills a default instance through readFromParcel. copy and clone give a shallow
 * duplicate, and equals compares only a subset of the fields.
 */
package com.fenrera.solmeria.common.struct;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.service.profile.UserInfo;

import java.util.Arrays;

public class RegInfo implements Parcelable, Cloneable
{
	/** username */
	private String login = "";
	private String token = "";
	/** CharCode */
	private char sexCode = 'u';
	/** 1 byte */
	private byte ageGroup = 0;
	/** 1 byte */
	private byte region = 0;
	/** 4 byte */
	private int score = 0;
	/** CharCode */
	private char ageCode = 'a';
	private UserInfo userInfo = UserInfo.createDefault();
	/** Color's indexes. */
	private int colors[] = {0, 0, 0, 0};
	private String language = "";
	private String note = "";
	private String statusMessage = "";

	public static final Parcelable.Creator<RegInfo> CREATOR = new Parcelable.Creator<RegInfo>() {
		public RegInfo createFromParcel(Parcel src) {
			return new RegInfo().readFromParcel(src);
		}

		public RegInfo[] newArray(int size) {
			return new RegInfo[size];
		}
	};

	// Clonable

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public RegInfo() {
		super();
	}

	/**
	 * Leaves sexCode at 'u', ageCode at 'a' and language, note and statusMessage empty. The colors
	 * array and the UserInfo are stored as given, not copied, so later changes by the caller show
	 * through.
	 */
	public RegInfo(@NonNull final String l,
	               @NonNull final String t,
	               final byte ag,
	               final byte reg,
	               final int s,
	               @NonNull final UserInfo ui,
	               @NonNull final int[] colors) {
		super();

		this.login = l;
		this.token = t;
		this.ageGroup = ag;
		this.region = reg;
		this.score = s;
		this.userInfo = ui;
		this.colors = colors;
	}

	/** @return login */
	public String getLogin() {
		return login;
	}

	/** @param l login */
	public void setLogin(String l) {
		this.login = l;
	}

	/** @return token */
	public String getToken() {
		return token;
	}

	/** @param t token */
	public void setToken(String t) {
		this.token = t;
	}

	/** @return sexCode */
	public char getSexCode() {
		return sexCode;
	}

	/** @param sc sexCode */
	public void setSexCode(char sc) {
		this.sexCode = sc;
	}

	/** @return ageGroup */
	public byte getAgeGroup() {
		return ageGroup;
	}

	/** @param ag ageGroup */
	public void setAgeGroup(byte ag) {
		this.ageGroup = ag;
	}

	/** @return region */
	public byte getRegion() {
		return region;
	}

	/** @param r region */
	public void setRegion(byte r) {
		this.region = r;
	}

	/** @return score */
	public int getScore() {
		return score;
	}

	/** @param s score */
	public void setScore(int s) {
		this.score = s;
	}

	/**
	 * Copies only score, ageGroup and region from the profile, leaving every other field as it
	 * was.
	 */
	public void applyProfile(final ProfileData profile) {
		this.score = profile.score;
		this.ageGroup = profile.ageGroup;
		this.region = profile.region;
	}

	/** @return ageCode */
	public char getAgeCode() {
		return ageCode;
	}

	/** @param ac ageCode */
	public void setAgeCode(char ac) {
		this.ageCode = ac;
	}

	/** @return userInfo */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** @param ui userInfo */
	public void setUserInfo(UserInfo ui) {
		this.userInfo = ui;
	}

	/** @return colors */
	public int[] getColors() {
		// Returns the stored array itself, so writing into it changes this object.
		return colors;
	}

	/** @param colors colors */
	public void setColors(int[] colors) {
		this.colors = colors;
	}

	/** @return language */
	public String getLanguage() {
		return language;
	}

	/** @param l language */
	public void setLanguage(String l) {
		this.language = l;
	}

	/** @return note */
	public String getNote() {
		return note;
	}

	public boolean hasNote() {
		// True only for a non-null, non-empty note; TextUtils.isEmpty treats null as empty.
		return !TextUtils.isEmpty(note);
	}

	/** @param note note */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return status message
	 */
	@NonNull
	public String getStatusMessage() {
		return statusMessage;
	}

	@NonNull
	public boolean hasStatusMessage() {
		return !TextUtils.isEmpty(statusMessage);
	}

	/**
	 * @param statusStatus message
	 */
	public void setStatusMessage(@NonNull String statusStatus) {
		this.statusMessage = statusStatus;
	}

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		RegInfo regInfo = (RegInfo) obj;

		// login, token, userInfo and note are dereferenced directly, so a null in any of them
		// throws NullPointerException here. language and statusMessage are not compared.
		return sexCode == regInfo.sexCode &&
				ageGroup == regInfo.ageGroup &&
				region == regInfo.region &&
				score == regInfo.score &&
				ageCode == regInfo.ageCode &&
				login.equals(regInfo.login) &&
				token.equals(regInfo.token) &&
				userInfo.equals(regInfo.userInfo) &&
				Arrays.equals(colors, regInfo.colors) &&
				note.equals(regInfo.note);
	}

	public RegInfo copy() {
		RegInfo ri = null;
		try {
			// super.clone copies every field, so the clone shares the colors array and the
			// UserInfo object with the original, and the reassignments after it keep the same
			// values. A failed clone becomes a RuntimeException rather than a null result.
			ri = (RegInfo) super.clone();
			ri.token = this.token;
			ri.ageGroup = this.ageGroup;
			ri.region = this.region;
			ri.score = this.score;
			ri.note = this.note;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			throw new RuntimeException("RegInfo clone super class fail");
		}
		return ri;
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// userInfo does not cross the parcel and comes back as the field default.
		dest.writeString(this.token);
		dest.writeString(this.note);
		dest.writeByte(this.ageGroup);
		dest.writeByte(this.region);
		dest.writeInt(this.score);
		dest.writeString(this.login);
		// The char codes travel as ints and are cast back to char on reading; 'u' goes out as 117.
		dest.writeInt(this.sexCode);
		dest.writeInt(this.ageCode);
		dest.writeIntArray(this.colors);
		dest.writeString(this.language);
		dest.writeString(this.statusMessage);
	}

	public RegInfo readFromParcel(Parcel src) {
		// Reads in exactly the write order; adding or moving a field on one side only would shift
		// every later read.
		this.token = src.readString();
		this.note = src.readString();
		this.ageGroup = src.readByte();
		this.region = src.readByte();
		this.score = src.readInt();
		this.login = src.readString();
		this.sexCode = (char) src.readInt();
		this.ageCode = (char) src.readInt();
		this.colors = src.createIntArray();
		this.language = src.readString();
		this.statusMessage = src.readString();

		return this;
	}
}
