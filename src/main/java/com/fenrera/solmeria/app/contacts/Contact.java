/*
 * Holds one contact's display and presence data as a mutable Serializable value whose identity is
 * only its username. Every other field starts at a default and is filled through setters, as
 * ContactMapper2 does from a profile. equals and hashCode look only at the username and ignore its
 * case, so the same name in any casing is one contact in a set or map.
 */
package com.fenrera.solmeria.app.contacts;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.service.profile.Gender;

import java.io.Serializable;

public class Contact implements Serializable {

    @SuppressWarnings("unused")
    public static final int VERSION = 1;

    /**
     * Sole identity of the contact and final, so a contact's hash cannot change while it sits in a
     * hashed collection.
     */
    private final String username;
    /**
     * Empty by default, which makes getDisplayName fall back to the username.
     */
    private String nickname = "";

    private Presence status = Presence.OFFLINE;
    private boolean privacyOn = false;
    private boolean hidden = false;
    private Premium premium = Premium.NO;
    private Badge badge = Badge.NO;
    private String statusText = "";
    private int rank = -1;
    private int level = 0;
    private Kind kind = Kind.USER;
    private Gender gender = Gender.MALE;
    private int color = 0xFF000000;
    private long timestamp = -1L;
    /**
     * Boxed, so setIdleSince accepts null, but getIdleSince and hasIdleSince unbox it and then
     * throw NullPointerException; the -1 default means no idle time.
     */
    private Long idleSince = -1L;
    private long avatar = 0L;
    /**
     * Gift level and remaining value shown by the gift indicator, and the short term gift;
     * the profiles carry none of them yet, so they keep these defaults (no gift, -1 = none).
     */
    private int giftStatus = 0;
    private int giftStatusTime = 0;
    private Long shortTermGiftId = -1L;

    public Contact(@NonNull String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a contact with either nickname shows its
     * username.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    public boolean hasNickname() {
        return !TextUtils.isEmpty(nickname);
    }

    /**
     * Uses String.toLowerCase with the default locale.
     */
    public String getLowerUsername() {
        return username.toLowerCase();
    }

    public void setStatus(Presence status) {
        this.status = status;
    }

    public Presence getStatus() {
        return status;
    }

    /**
     * BUSY and AWAY count as online and only OFFLINE does not, so a blocked contact that the
     * mapper sets to OFFLINE reads as offline here.
     */
    public boolean isOnline() {
        return status != Presence.OFFLINE;
    }

    public boolean isPrivacyOn() {
        return privacyOn;
    }

    public void setPrivacyOn(boolean privacyOn) {
        this.privacyOn = privacyOn;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Premium getPremium() {
        return premium;
    }

    public void setPremium(Premium premium) {
        this.premium = premium;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public Kind getKind() {
        return kind;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getColor() {
        return color;
    }

    /**
     * Forces the alpha byte to opaque, so 0x336699 is stored as 0xFF336699 and a translucent
     * 0x80FFFFFF becomes 0xFFFFFFFF; getColor never returns a see-through value.
     */
    public void setColor(int color) {
        this.color = 0xFF000000 | color;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setIdleSince(Long idleSince) {
        this.idleSince = idleSince;
    }

    public long getIdleSince() {
        return idleSince;
    }

    /**
     * The avatar image id, which is the user's id.
     */
    public void setAvatar(long avatar) {
        this.avatar = avatar;
    }

    public long getAvatar() {
        return avatar;
    }

    public int getGiftStatus() {
        return giftStatus;
    }

    public int getGiftStatusTime() {
        return giftStatusTime;
    }

    /**
     * The -1 default means no gift; the boxed Long is unboxed for the comparison.
     */
    public boolean hasShortTermGift() {
        return shortTermGiftId != -1L;
    }

    public Long getShortTermGiftId() {
        return shortTermGiftId;
    }

    /**
     * Only values of 1 or more count, so both the -1 default and 0 mean no idle time.
     */
    public boolean hasIdleSince() {
        return idleSince >= 1L;
    }

    /**
     * Equality ignores case, and hashCode folds case the same way.
     */
    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (!(o instanceof Contact)) {
            result = false;
        } else {
            Contact other = (Contact) o;
            result = username.equalsIgnoreCase(other.username);
        }
        return result;
    }

    /**
     * Example: "ab" gives 31 * 97 + 98 = 3105, and "AB" folds to the same characters and also
     * gives 3105, as equals requires.
     */
    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < username.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(username.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    public enum Presence {
        ONLINE, BUSY, AWAY, OFFLINE
    }

    public enum Premium {
        NO, PRO, EXTREME, GOLD
    }

    public enum Badge {
        NO, GOLD, BLACK
    }

    public enum Kind {
        BOT, USER, ROOM
    }
}
