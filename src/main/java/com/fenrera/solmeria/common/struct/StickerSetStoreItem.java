/*
 * Holds one sticker set offered in the store (price, purchase flag, validity, sticker ids,
 * featured flag, icon URL) and moves it through a Parcel. The Parcel constructor reads the fields
 * in the order writeToParcel writes them, and the CREATOR delegates to that constructor. isExpired
 * and getStatusCode derive a status code from validDays alone.
 */
package com.fenrera.solmeria.common.struct;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;

public class StickerSetStoreItem implements Parcelable {
    public static final int STATE_0             = 0;
    public static final int STATE_1             = 1;
    public static final int STATE_2             = 2;
    private Boolean purchased;
    private Long id;
    private String name;
    private Long price;
    private Long startTime;
    private Long validDays;
    private ArrayList<Long> stickerIds;
    private Boolean featured;
    private String iconUrl;

    public StickerSetStoreItem(Long id,
                               String name, Long price, Boolean purchased, Long startTime, Long validDays, ArrayList<Long> stickerIds, Boolean featured, @Nullable String iconUrl) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.purchased = purchased;
        this.startTime = startTime;
        this.validDays = validDays;
        this.stickerIds = stickerIds;
        this.featured = featured;
        this.iconUrl = iconUrl;
    }

    /**
     * Leaves featured and iconUrl null, so isFeatured can return null and hasIconUrl returns
     * false.
     */
    public StickerSetStoreItem() {
        this.purchased = false;
        this.id = 0L;
        this.name = "";
        this.price = 0L;
        this.startTime = 0L;
        this.validDays = 0L;
        this.stickerIds = new ArrayList<>();
    }

    public Boolean isPurchased() {
        return purchased;
    }

    public Boolean isFeatured() {
        return featured;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * True only for a URL that is neither null nor empty.
     */
    public boolean hasIconUrl() {
        return !TextUtils.isEmpty(iconUrl);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getPrice() {
        return price;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getValidDays() {
        return validDays;
    }

    public ArrayList<Long> getStickerIds() {
        return stickerIds;
    }

    /**
     * featured and iconUrl are read after the sticker ids.
     */
    protected StickerSetStoreItem(Parcel in) {
        id = in.readLong();
        name = in.readString();
        price = in.readLong();
        purchased = in.readInt() == 1;
        startTime = in.readLong();
        validDays = in.readLong();
        stickerIds = new ArrayList<>();
        // writeList tags each element with its type, so the Long ids come back as Long whatever
        // class loader is passed.
        in.readList(stickerIds, Integer.class.getClassLoader());
        // featured is written with writeValue, which also carries null, so a missing flag is still
        // null after the round trip.
        featured = (Boolean) in.readValue(Boolean.class.getClassLoader());
        iconUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(price);
        // The purchased flag is sent as 1 or 0 and read back as true only for 1. id, price,
        // purchased, startTime and validDays are unboxed on write, so each needs a non-null value
        // here.
        dest.writeInt(purchased ? 1 : 0);
        dest.writeLong(startTime);
        dest.writeLong(validDays);
        dest.writeList(stickerIds);
        dest.writeValue(featured);
        dest.writeString(iconUrl);
    }

    public static final Creator<StickerSetStoreItem> CREATOR = new Creator<StickerSetStoreItem>() {
        @Override
        public StickerSetStoreItem createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public StickerSetStoreItem[] newArray(int size) {
            return newStickerSetStoreItemArray(size);
        }

        public StickerSetStoreItem fromParcel(Parcel in) {
            return new StickerSetStoreItem(in);
        }

        public StickerSetStoreItem[] newStickerSetStoreItemArray(int size) {
            return new StickerSetStoreItem[size];
        }
    };

    /**
     * The set counts as expired when validDays is missing, zero or negative; startTime plays no
     * part. Example: validDays 30 is live, and validDays 0 is expired.
     */
    public boolean isExpired() {
        return validDays == null || validDays <= 0 ;
    }

    /**
     * Maps an expired set to STATE_2 and every other set to STATE_0; this method never returns
     * STATE_1.
     */
    public int getStatusCode() {
        return isExpired() ? STATE_2 : STATE_0;
    }
}
