/*
 * Immutable contact record with a name, an optional alias, gender, last-seen time and score;
 * ActivityFeed sorts lists of it by score. Equality and hashing cover all five fields.
 */
package com.fenrera.solmeria.service.room.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.service.profile.Gender;

public class ContactEntry {

	@NonNull
	private final String name;

	@NonNull
	private final String alias;

	@NonNull
	private final Gender gender;

	private final long lastSeen;
	private final long score;

	public ContactEntry(
			@NonNull final String name,
			@NonNull final String alias,
			final byte gender,
			final long lastSeen,
			final long score
	) {
		this.name = name;
		this.alias = alias;
		// The gender byte is one-based: byte 1 maps to ordinal 0 and byte 2 to ordinal 1.
		this.gender = Gender.fromOrdinal(gender - 1);
		this.lastSeen = lastSeen;
		this.score = score;
	}

	@NonNull
	public String getName() {
		return name;
	}

	@NonNull
	public String getDisplayName() {
		// Falls back to name when alias is empty.
		return (TextUtils.isEmpty(alias)) ? name : alias;
	}

	@NonNull
	public Gender getGender() {
		return gender;
	}

	public long getLastSeen() {
		return lastSeen;
	}

	public long getScore() {
		return score;
	}

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		ContactEntry that = (ContactEntry) o;

		return (lastSeen == that.lastSeen) && (score == that.score)
				&& name.equals(that.name) && alias.equals(that.alias) && (gender == that.gender);
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + alias.hashCode();
		result = 31 * result + gender.hashCode();
		// Each long is folded to an int by XOR of its high and low halves, the same mix
		// Long.hashCode uses.
		result = 31 * result + (int) (lastSeen ^ (lastSeen >>> 32));
		result = 31 * result + (int) (score ^ (score >>> 32));
		return result;
	}
}
