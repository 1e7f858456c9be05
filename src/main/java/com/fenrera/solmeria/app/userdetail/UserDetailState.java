/*
 * Holds the mutable display state of one user-detail screen, filled from two sources.
 * updateFromProfile copies profile fields and updateFromContact copies contact fields. Both write
 * nickname, so whichever runs last wins. The remaining setters patch single values, and the
 * getters derive the membership, type and room checks from stored fields. Every field starts with
 * a default, so the getters return values before any update.
 */
package com.fenrera.solmeria.app.userdetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.userdetail.gift.Gift;

import java.util.ArrayList;
import java.util.List;

public class UserDetailState {

    @NonNull
    private Contact.Presence contactStatus = Contact.Presence.OFFLINE;
    private boolean friend = false;
    private int rating = 0;
    private int points = 0;
    @NonNull
    private String nickname = "";
    @NonNull
    private String alias = "";
    @NonNull
    private Contact.Premium membership = Contact.Premium.NO;
    private int color = Color.BLACK;
    private long lastOnline = 0;
    private boolean visible = false;
    /**
     * Defaults to 18 until a profile update supplies the real age.
     */
    private int age = 18;
    @NonNull
    private String location = "";
    @NonNull
    private List<Gift> tags = new ArrayList<>();
    private boolean own = false;
    private long timestamp = 0;
    @NonNull
    private String statusText = "";
    private boolean aliased = false;
    private Contact.Kind contactType = Contact.Kind.USER;
    /**
     * Starts at 1, which hasRoomId already counts as present.
     */
    private Long roomId = 1L;

    /**
     * own is fixed here and only read back through isOwn.
     */
    public UserDetailState(boolean own) {
        this.own = own;
    }

    /**
     * Copies fields from the profile. A null or empty description becomes an empty nickname,
     * visible comes from getVip, and location and statusText take the country and username as
     * given.
     */
    public void updateFromProfile(@NonNull UserProfile profile) {
        this.lastOnline = profile.getTimestamp();
        this.visible = profile.getVip();
        this.nickname = TextUtils.isEmpty(profile.getDescription()) ? "" : profile.getDescription();
        this.age = profile.getAge();
        this.location = profile.getCountry();
        this.statusText = profile.getUsername();
    }

    /**
     * Copies fields from the contact, including friend from isPrivacyOn and roomId from
     * getIdleSince. nickname takes the status text, with null or empty mapped to an empty string,
     * and it overwrites any nickname set by updateFromProfile.
     */
    public void updateFromContact(@NonNull Contact contact) {
        this.contactStatus = contact.getStatus();
        this.friend = contact.isPrivacyOn();
        this.rating = contact.getRank();
        this.points = contact.getLevel();
        this.alias = contact.getDisplayName();
        this.aliased = contact.hasNickname();
        this.nickname = TextUtils.isEmpty(contact.getStatusText()) ? "" : contact.getStatusText();
        this.membership = contact.getPremium();
        this.color = contact.getColor();
        this.contactType = contact.getKind();
        this.roomId = contact.getIdleSince();
    }

    public void setTags(@NonNull List<Gift> tags) {
        // The caller's list is stored itself, so later changes to that list show through getTags.
        this.tags = tags;
    }

    public boolean isOwn() {
        return own;
    }

    @NonNull
    public Drawable getMembershipIcon(@NonNull Context context) {
        // The edit icon is tinted by membership tier with SRC_IN. NO clears the filter, and any
        // other value leaves the drawable as loaded.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_edit);
        switch (getMembership()) {
            case PRO:
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.solmeria_main_green), PorterDuff.Mode.SRC_IN);
                break;
            case GOLD:
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.solmeria_main_gold), PorterDuff.Mode.SRC_IN);
                break;
            case EXTREME:
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.extreme_main), PorterDuff.Mode.SRC_IN);
                break;
            case NO:
                drawable.clearColorFilter();
                break;
            default:
                break;
        }
        return drawable;
    }

    public void setAlias(@NonNull String alias) {
        this.alias = alias;
        // aliased follows the new value: an empty alias sets it false, and any other alias sets it
        // true.
        this.aliased = !TextUtils.isEmpty(alias);
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @NonNull
    public Contact.Presence getContactStatus() {
        return contactStatus;
    }

    public boolean isFriend() {
        return friend;
    }

    public int getRating() {
        return rating;
    }

    public int getPoints() {
        return points;
    }

    @NonNull
    public String getNickname() {
        return nickname;
    }

    @NonNull
    public String getAlias() {
        return alias;
    }

    @NonNull
    public Contact.Premium getMembership() {
        return membership;
    }

    public int getColor() {
        return color;
    }

    public boolean isMember() {
        // Any tier other than NO counts as membership.
        return getMembership() != Contact.Premium.NO;
    }

    public long getLastOnline() {
        return lastOnline;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getAge() {
        return age;
    }

    @NonNull
    public String getLocation() {
        return location;
    }

    @NonNull
    public List<Gift> getTags() {
        return tags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    public String getStatusText() {
        return statusText;
    }

    public boolean isAliased() {
        return aliased;
    }

    public Contact.Kind getContactType() {
        return contactType;
    }

    public boolean isUser() {
        return contactType == Contact.Kind.USER;
    }

    public boolean isRoom() {
        return contactType == Contact.Kind.ROOM;
    }

    public long getRoomId() {
        return roomId;
    }

    public boolean hasRoomId() {
        // Ids of 1 or more count as present, so the default of 1 does too. An id of 0 or any
        // negative id does not.
        return roomId >= 1;
    }

}
