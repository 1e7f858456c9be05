/*
 * Holds the profile values shown on the detail screen in final fields. They are filled either from
 * a UserInfo plus a separately supplied description or from a StickerSetInfo2. Both constructors
 * set vip when a type code is greater than 1, and every getter returns the stored value unchanged.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.StickerSetInfo2;
import com.fenrera.solmeria.service.profile.AgeRules;
import com.fenrera.solmeria.service.profile.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {
    @NonNull
    private final String username;

    private final boolean vip;

    @NonNull
    private final String country;

    private final int age;

    @NonNull
    private final String description;

    private final long timestamp;

    @NonNull
    private final List<GiftNotification> photos;

    /**
     * Copies the UserInfo status into country, computeCapabilityMask into age and the expiry time
     * into timestamp; photos starts as an empty list. Example: account type 2 gives vip true,
     * while 0 or 1 gives false.
     */
    public UserProfile(@NonNull final UserInfo userInfo, @NonNull final String description) {
        this.username = userInfo.getUsername();
        this.vip = userInfo.getAccountType() > 1;
        this.country = userInfo.getStatus();
        this.age = userInfo.computeCapabilityMask();
        this.description = description;
        this.timestamp = userInfo.getExpiryTime();
        this.photos = new ArrayList<>();
    }

    /**
     * username is always empty here. Kind becomes vip, name becomes country, id becomes timestamp,
     * and photos is the list getItems returned. Major, together with minor and patch cast to byte,
     * goes to AgeRules.ageOf.
     */
    public UserProfile(@NonNull final StickerSetInfo2 stickerSetInfo) {
        this.username = "";
        this.vip = stickerSetInfo.getKind() > 1;
        this.country = stickerSetInfo.getName();
        this.age = AgeRules.ageOf(stickerSetInfo.getMajor(), (byte) stickerSetInfo.getMinor(), (byte) stickerSetInfo.getPatch());
        this.description = stickerSetInfo.getDescription();
        this.timestamp = stickerSetInfo.getId();
        this.photos = stickerSetInfo.getItems();
    }

    @NonNull
    public String getUsername() {
        return username;
    }

    public boolean getVip() {
        return vip;
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    public int getAge() {
        return age;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the field itself, so changes made through the returned list alter this profile's
     * photos.
     */
    @NonNull
    public List<GiftNotification> getPhotos() {
        return photos;
    }

    @Override
    @NonNull
    public String toString() {
        // Delegates to ClassNames.getName instead of listing field values.
        return ClassNames.getName(this);
    }
}
