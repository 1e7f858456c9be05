/*
 * Holds a gift store banner's id, name, URL and enabled flag and passes them through a Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and the
 * CREATOR delegates to that constructor.
 */
package com.fenrera.solmeria.common.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrera.solmeria.ClassNames;

public class GiftStoreBanner implements Parcelable {

    private Long id;
    private String name;
    private String url;
    private Boolean enabled;

    public GiftStoreBanner(Long id, String name, String url, boolean enabled) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.enabled = enabled;
    }

    /**
     * The no-arg constructor leaves enabled false.
     */
    public GiftStoreBanner() {
        // The defaults are -1 for the id and empty strings, not null, for the name and URL.
        this.id = -1l;
        this.name = "";
        this.url = "";
        this.enabled = false;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }
    protected GiftStoreBanner(Parcel in) {
        id = in.readLong();
        name = in.readString();
        url = in.readString();
        // The flag travels as an int, 1 for true and 0 for false, so any other value read back
        // counts as false.
        enabled = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must stay in step with the Parcel constructor. The id and enabled are
        // unboxed on write, so neither may be null here.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<GiftStoreBanner> CREATOR = new Creator<GiftStoreBanner>() {
        @Override
        public GiftStoreBanner createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public GiftStoreBanner[] newArray(int size) {
            return newGiftStoreBannerArray(size);
        }

        public GiftStoreBanner fromParcel(Parcel in) {
            return new GiftStoreBanner(in);
        }

        public GiftStoreBanner[] newGiftStoreBannerArray(int size) {
            return new GiftStoreBanner[size];
        }
    };

}
