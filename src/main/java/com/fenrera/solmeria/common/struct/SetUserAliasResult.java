/*
 * Maps a numeric result of setting a user alias to a SetUserAliasCode and passes that code across
 * a Parcel as its constant name. The CREATOR fills a default instance, whose code starts as OK,
 * through readFromParcel.
 */
package com.fenrera.solmeria.common.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information about error when set user alias.
 */
public class SetUserAliasResult implements Parcelable
{
	public static final int CODE_NICK_IS_BUSY = 2;
	public static final int CODE_UNAVAILABLE_SYMBOLS = 4;
	public static final int CODE_BAD_WORDS = 5;
	public static final int CODE_TOO_EARLY = 25;

	public static final Parcelable.Creator<SetUserAliasResult> CREATOR = new Parcelable.Creator<SetUserAliasResult>() {
		public SetUserAliasResult createFromParcel(Parcel in) {
			return new SetUserAliasResult().readFromParcel(in);
		}

		public SetUserAliasResult[] newArray(int size) {
			return new SetUserAliasResult[size];
		}
	};

	public enum SetUserAliasCode {
		OK,
		UNKNOWN,
		NICK_IS_BUSY,
		UNAVAILABLE_SYMBOLS,
		BAD_WORDS,
		TOO_EARLY
	}

	private SetUserAliasCode code = SetUserAliasCode.OK;

	public SetUserAliasResult() {
		super();
	};

	public SetUserAliasResult(final int value) {
		super();

		// Only 2, 4, 5 and 25 have named codes, so 25 gives TOO_EARLY. Any other number, 0
		// included, becomes UNKNOWN, so OK is reachable only through the default or enum
		// constructor.
		switch (value) {
			case CODE_NICK_IS_BUSY: this.code = SetUserAliasCode.NICK_IS_BUSY; break;
			case CODE_UNAVAILABLE_SYMBOLS: this.code = SetUserAliasCode.UNAVAILABLE_SYMBOLS; break;
			case CODE_BAD_WORDS: this.code = SetUserAliasCode.BAD_WORDS; break;
			case CODE_TOO_EARLY: this.code = SetUserAliasCode.TOO_EARLY; break;
			default:
				this.code = SetUserAliasCode.UNKNOWN;
		}
	}

	public SetUserAliasResult(final SetUserAliasCode code) {
		super();
		this.code = code;
	}

	/** @return code */
	public SetUserAliasCode getCode() {
		return code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code.name());
	}

	public SetUserAliasResult readFromParcel(Parcel src) {
		// valueOf throws IllegalArgumentException for a name not in the enum, so both ends must
		// agree on the constant names.
		this.code = SetUserAliasCode.valueOf(src.readString());

		return this;
	}
}
