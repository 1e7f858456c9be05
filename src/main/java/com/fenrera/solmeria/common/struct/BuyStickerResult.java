/*
 * Wraps a server status for a sticker purchase as a BuyStickerCode, built from a raw int, from a
 * Parcel or from a code directly. The Parcel carries only the code's int value, and reading it
 * goes back through fromValue. A code therefore survives a round trip as long as its number stays
 * unique in the enum.
 */
package com.fenrera.solmeria.common.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Информация при ошибке покупки стикера.
 */
public class BuyStickerResult implements Parcelable
{
	// === Parcelable ===

	public static final Creator<BuyStickerResult> CREATOR = new Creator<BuyStickerResult>() {
		public BuyStickerResult createFromParcel(Parcel in) {
			return new BuyStickerResult(in);
		}
		public BuyStickerResult[] newArray(int size) {
			return new BuyStickerResult[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code.getValue());
	}

	// === Items ===

	public enum BuyStickerCode {
		OK(0),
		ERROR_RECEIVER_NOT_FOUND(-32001),
		ERROR_BAD_PARAMS(-32005),
		ERROR_INTERNAL(-32006),
		ERROR_IT_IS_ROOM(-32007),
		//если стикер уже есть
		ERROR_ALREADY_HAVE(-32008),
		ERROR_IS_ENDED(-32009),
		ERROR_FOR_NOT_FREE(-32010),
		UNKNOWN(-1);

		private int value;

		BuyStickerCode(int value) {
			this.value = value;
		}

		public boolean matches(final int value) {
			return this.value == value;
		}

		/**
		 * Scans the constants in declaration order and returns the first one whose value equals
		 * the argument. An unlisted number such as -32002 yields UNKNOWN, and so does -1.
		 */
		public static BuyStickerCode fromValue(final int value) {
			BuyStickerCode[] codes = BuyStickerCode.values();
			for (int i = 0; i < codes.length; i++) {
				if (codes[i].matches(value)) {
					return codes[i];
				}
			}
			return UNKNOWN;
		}

		public int getValue() {
			return value;
		}
	}

	// === Fields ===

	private BuyStickerCode code = BuyStickerCode.OK;

	// === Constructors ===

	public BuyStickerResult(final int value) {
		this.code = BuyStickerCode.fromValue(value);
	}

	protected BuyStickerResult(Parcel in) {
		this.code = BuyStickerCode.fromValue(in.readInt());
	}

	public BuyStickerResult(final BuyStickerCode code) {
		this.code = code;
	}

	// === Getters / Setters ===

	public BuyStickerCode getCode() {
		return code;
	}
}
