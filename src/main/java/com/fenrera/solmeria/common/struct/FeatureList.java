/*
 * Holds one on/off flag and moves it across a Parcel as a single byte. The CREATOR builds an empty
 * instance and fills it through readFromParcel, which returns the same object so the two calls
 * chain.
 */
package com.fenrera.solmeria.common.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class FeatureList implements Parcelable
{
	public static final Parcelable.Creator<FeatureList> CREATOR = new Parcelable.Creator<FeatureList>() {
		public FeatureList createFromParcel(Parcel src) {
			return new FeatureList().readFromParcel(src);
		}

		public FeatureList[] newArray(int size) {
			return new FeatureList[size];
		}
	};

	private boolean enabled = false;

	public FeatureList() {
		super();
	}

	public FeatureList(boolean enabled) {
		super();
		this.enabled = enabled;
	}

	/** @return enabled */
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte)(enabled ? 1 : 0));
	}

	public FeatureList readFromParcel(Parcel src) {
		// Any nonzero byte reads as true, so the 1 written by writeToParcel comes back as enabled.
		this.enabled = src.readByte() != 0;
		return this;
	}

	public static Parcelable.Creator<FeatureList> getCreator() {
		return CREATOR;
	}
}
