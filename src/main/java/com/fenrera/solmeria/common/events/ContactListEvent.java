/*
 * A parcelable event that carries a single int value. setValue stores the value without checking
 * it against the TYPE constants. Parcelling writes just that int, and the CREATOR rebuilds an
 * event by reading the int back into a fresh instance.
 */
package com.fenrera.solmeria.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrera.solmeria.ClassNames;

public class ContactListEvent implements Parcelable {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    int value = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    /**
     * Reads the one int that writeToParcel wrote into this instance and returns it, so the call
     * can be chained after the no-arg constructor.
     */
    public ContactListEvent readFromParcel(Parcel in) {
        value = in.readInt();
        return this;
    }

    public static final Creator<ContactListEvent> CREATOR = new Creator<ContactListEvent>() {
        @Override
        public ContactListEvent createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public ContactListEvent[] newArray(int size) {
            return newContactListEventArray(size);
        }

        public ContactListEvent fromParcel(Parcel in) {
            return new ContactListEvent().readFromParcel(in);
        }

        public ContactListEvent[] newContactListEventArray(int size) {
            return new ContactListEvent[size];
        }
    };

    public int getValue() {
        return value;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public ContactListEvent setValue(int value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }
}
