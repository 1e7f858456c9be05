/*
 * Turns a negative server error code from giving a gift into a GiveGiftCode and carries that code
 * across a Parcel by its constant name. The CREATOR starts from the default constructor, whose
 * code is OK, and overwrites the code in readFromParcel.
 */
package com.fenrera.solmeria.common.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information about error when present gift to user.
 */
public class GiveGiftResult implements Parcelable
{
	public static final int CODE_UNKNOWN_RECEIVER = -32001; //Неправильный user id

	public static final int CODE_TEEN_RECEIVER = -32011;
	public static final int CODE_VIP_TO_WRONG_USER = -32012;
	public static final int CODE_SHORT_TO_ROOM = -32013;

	/** Отправлено уже гифт пользователю */
	public static final int CODE_ALREADY_HAVE_SHORT = -32014;
	public static final int CODE_IS_ENDED = -32020;

	public static final Parcelable.Creator<GiveGiftResult> CREATOR = new Parcelable.Creator<GiveGiftResult>() {
		public GiveGiftResult createFromParcel(Parcel in) {
			return new GiveGiftResult().readFromParcel(in);
		}

		public GiveGiftResult[] newArray(int size) {
			return new GiveGiftResult[size];
		}
	};

	public enum GiveGiftCode {
		OK,
		UNKNOWN,
		UNKNOWN_RECEIVER,
		TEEN_RECEIVER,
		VIP_TO_WRONG_USER,
		SHORT_TO_ROOM,
		ALREADY_HAVE_SHORT,
		IS_ENDED
	}

	private GiveGiftCode code = GiveGiftCode.OK;

	public GiveGiftResult() {
		super();
	};

	public GiveGiftResult(final int value) {
		super();

		// Only the six CODE_ constants are mapped, so -32013 gives SHORT_TO_ROOM. Any other value,
		// including 0, gives UNKNOWN, so OK comes only from the default constructor or from
		// passing GiveGiftCode.OK.
		switch (value) {
			case CODE_UNKNOWN_RECEIVER: this.code = GiveGiftCode.UNKNOWN_RECEIVER; break;
			case CODE_TEEN_RECEIVER: this.code = GiveGiftCode.TEEN_RECEIVER; break;
			case CODE_VIP_TO_WRONG_USER: this.code = GiveGiftCode.VIP_TO_WRONG_USER; break;
			case CODE_SHORT_TO_ROOM: this.code = GiveGiftCode.SHORT_TO_ROOM; break;
			case CODE_ALREADY_HAVE_SHORT: this.code = GiveGiftCode.ALREADY_HAVE_SHORT; break;
			case CODE_IS_ENDED: this.code = GiveGiftCode.IS_ENDED; break;
			default:
				this.code = GiveGiftCode.UNKNOWN;
		}
	}

	public GiveGiftResult(final GiveGiftCode code) {
		super();
		this.code = code;
	}

	/** @return code */
	public GiveGiftCode getCode() {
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


	public GiveGiftResult readFromParcel(Parcel src) {
		// Enum.valueOf throws IllegalArgumentException for a name that is not a constant, so
		// writer and reader must share the same constant names.
		this.code = GiveGiftCode.valueOf(src.readString());

		return this;
	}
}
