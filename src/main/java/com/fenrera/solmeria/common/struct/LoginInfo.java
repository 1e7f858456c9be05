/*
 * Holds a signed-in user's profile and session state (names, token, status, score figures,
 * images), moves it through a Parcel, and copies it. Most getters and setters carry the Exposed
 * annotation, and several of the setters are private. writeToParcel and readFromParcel share one
 * fixed field order. The CREATOR builds an empty instance and fills it through readFromParcel.
 * copy and clone both return a shallow clone, with a fallback instance built from userName,
 * displayName and token.
 */
package com.fenrera.solmeria.common.struct;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.Exposed;
import com.fenrera.solmeria.ClassNames;

import java.util.Arrays;

public class LoginInfo implements Parcelable, Cloneable  {

    private static final String TAG = LoginInfo.class.getSimpleName();

    public static final char USER_TYPE_CHAR = 'u';
    public static final char GUEST_TYPE_CHAR = 'a';

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, which keeps every field.
        return copy();
    }

    private String userName = "";
    private String displayName = "";
    private String language = "en";
    private byte mode = 0;
    private byte level = 0;
    private int score = 0;
    private char prefix = USER_TYPE_CHAR;
    private char suffix = GUEST_TYPE_CHAR;
    private int status = PresenceState.OFFLINE.code;
    private boolean muted = false;
    private String statusMessage = "";
    /**
     * Four counters, all starting at zero. setCounters stores the given array itself, so the
     * caller and this instance share it.
     */
    private int[] counters = new int[] {0, 0, 0, 0};
    private byte[] avatar = null;
    private byte[] thumbnail = null;
    private String token = "";

    public LoginInfo() {

    }

    /**
     * Sets only the three identity fields; every other field keeps its initializer default.
     */
    public LoginInfo(String userName, String displayName, String token) {
        this.userName = userName;
        this.displayName = displayName;
        this.token = token;
    }

    @Exposed
    public String getUserName() {
        return userName;
    }

    @Exposed
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Exposed
    public String getDisplayName() {
        return displayName;
    }

    @Exposed
    private void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Exposed
    public String getLanguage() {
        return language;
    }

    @Exposed
    public void setLanguage(String language) {
        this.language = language;
    }

    @Exposed
    public byte getMode() {
        return mode;
    }

    @Exposed
    private void setMode(byte mode) {
        this.mode = mode;
    }

    @Exposed
    public byte getLevel() {
        return level;
    }

    @Exposed
    private void setLevel(byte level) {
        this.level = level;
    }

    @Exposed
    public int getScore() {
        return score;
    }

    @Exposed
    private void setScore(int score) {
        this.score = score;
    }

    /**
     * Copies score, mode and level from the snapshot in one step. The snapshot must not be null,
     * because its fields are read directly.
     */
    public void applyFrom(StatusSnapshot statusSnapshot) {
        score = statusSnapshot.score;
        mode = statusSnapshot.mode;
        level = statusSnapshot.level;
    }

    @Exposed
    public char getPrefix() {
        return prefix;
    }

    @Exposed
    private void setPrefix(char prefix) {
        this.prefix = prefix;
    }

    @Exposed
    public char getSuffix() {
        return suffix;
    }

    @Exposed
    private void setSuffix(char suffix) {
        this.suffix = suffix;
    }

    @Exposed
    public int getStatus() {
        return status;
    }

    @Exposed
    public void setStatus(int status) {
        this.status = status;
    }

    @Exposed
    public boolean isMuted() { return muted; }

    @Exposed
    public void setMuted(boolean muted) { this.muted = muted; }

    @Exposed
    public String getStatusMessage() {
        return statusMessage;
    }

    @Exposed
    public void setStatusMessage(@Nullable String statusMessage) {
        // Null is turned into an empty string, which equals needs because it calls
        // statusMessage.equals.
        this.statusMessage = (statusMessage == null) ? "" : statusMessage;
    }

    @Exposed
    public int[] getCounters() {
        return counters;
    }

    @Exposed
    public void setCounters(int[] counters) {
        this.counters = counters;
    }

    @Exposed
    public byte[] getAvatar() {
        return avatar;
    }

    @Exposed
    public void setAvatar(byte[] avatar) {
        // An empty array is stored as null, so getAvatar returns null rather than a zero-length
        // array. The argument itself must not be null, because its length is read.
        this.avatar = (avatar.length == 0) ? null : avatar;
    }

    @Exposed
    public byte[] getThumbnail() {
        return thumbnail;
    }

    @Exposed
    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Exposed
    public String getToken() {
        return token;
    }

    @Exposed
    public void setToken(String token) {
        this.token = token;
    }

    @Exposed
    public boolean isGuest() {
        // A guest has no display name but does have a session token. Example: displayName "" with
        // token "abc" gives true, while any non-empty display name gives false.
        return TextUtils.isEmpty(getDisplayName()) && !TextUtils.isEmpty(getToken());
    }


    /**
     * Compares every field except language and token. The arrays are compared by content through
     * Arrays.equals, which also treats two null avatars or thumbnails as equal. userName and
     * displayName must be non-null here, because equals is called on them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoginInfo loginInfo = (LoginInfo) o;

        if (mode != loginInfo.mode) return false;
        if (level != loginInfo.level) return false;
        if (score != loginInfo.score) return false;
        if (prefix != loginInfo.prefix) return false;
        if (suffix != loginInfo.suffix) return false;
        if (status != loginInfo.status) return false;
        if (muted != loginInfo.muted) return false;
        if (!userName.equals(loginInfo.userName)) return false;
        if (!displayName.equals(loginInfo.displayName)) return false;
        if (!statusMessage.equals(loginInfo.statusMessage)) return false;
        if (!Arrays.equals(counters, loginInfo.counters)) return false;
        if (!Arrays.equals(avatar, loginInfo.avatar)) return false;
        return Arrays.equals(thumbnail, loginInfo.thumbnail);

    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    /**
     * The class implements Cloneable, so super.clone() does not throw here; the fallback below
     * would keep only userName, displayName and token.
     */
    public LoginInfo copy() {
        try {
            // Field-for-field copy; the array fields are shared with this instance.
            return (LoginInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return new LoginInfo(userName, displayName, token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel. language, prefix, suffix and counters are not
        // written, so a received instance holds their initializer values.
        dest.writeString(userName);
        dest.writeString(displayName);
        dest.writeString(token);
        dest.writeByteArray(avatar);
        dest.writeByteArray(thumbnail);
        dest.writeInt(status);
        dest.writeString(statusMessage);
        // muted travels as a one-element boolean array, which is why readFromParcel takes element
        // 0.
        dest.writeBooleanArray(new boolean[]{muted});
        dest.writeByte(mode);
        dest.writeByte(level);
        dest.writeInt(score);

    }

    public LoginInfo readFromParcel(Parcel in) {
        userName = in.readString();
        displayName = in.readString();
        token = in.readString();
        // createByteArray returns null where a null array was written, so a missing avatar or
        // thumbnail stays null after the round trip.
        avatar = in.createByteArray();
        thumbnail = in.createByteArray();
        status = in.readInt();
        statusMessage = in.readString();
        muted = in.createBooleanArray()[0];
        mode = in.readByte();
        level = in.readByte();
        score = in.readInt();
        return this;
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return newLoginInfoArray(size);
        }

        public LoginInfo fromParcel(Parcel in) {
            return new LoginInfo().readFromParcel(in);
        }

        public LoginInfo[] newLoginInfoArray(int size) {
            return new LoginInfo[size];
        }
    };

}
