// Stand-in for SolmeriaNet's contact and profile messages (part of ShadowSocketConnection): builds the client's
// contact profiles (service/cache/UserProfile) and its own profile (service/profile/UserInfo) from the Wire payloads of
// stubs/server ContactBook, and writes the profile that the client saves.
package com.fenrera.solmeria.stubs.solmerianet;

import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.profile.UserInfo;

final class ContactWire {

    private ContactWire() {
    }

    /** A contact: id, nick, gender, status text, status flags, display name, join time, last seen, public flags. */
    static UserProfile profile(Wire.In in) {
        long id = in.readLong();
        String nick = in.readString();
        int gender = in.readInt();
        String status = in.readString();
        int flags = in.readInt();
        String alias = in.readString();
        long joined = in.readLong();
        long lastSeen = in.readLong();
        return new UserProfile(id, nick, gender, 0, status, 'u', in.readInt(), flags, 0, 0, 0, 0, 0, 0, alias,
                joined, lastSeen);
    }

    static UserProfile[] profiles(Wire.In in) {
        UserProfile[] profiles = new UserProfile[in.readInt()];
        for (int i = 0; i < profiles.length; i++)
            profiles[i] = profile(in);
        return profiles;
    }

    static UserInfo info(Wire.In in) {
        return new UserInfo.Builder().setUserId(in.readLong()).setUsername(in.readString())
                .setDisplayName(in.readString()).setAvatarUrl(in.readString()).setCountry(in.readString())
                .setAccountType((byte) in.readInt()).setStatus(in.readString()).setStatusText(in.readString())
                .setGender((byte) in.readInt()).setAgeGroup((byte) in.readInt()).setRole((byte) in.readInt())
                .setMaxRooms(in.readInt()).setCity(in.readString()).setRegion(in.readString()).setBio(in.readString())
                .setPrivacy((byte) in.readInt()).setNotifications((byte) in.readInt()).setFlags(in.readLong())
                .setLevel((byte) in.readInt()).setExpiryTime(in.readLong()).setLastLogin(in.readLong())
                .setCreatedAt(in.readLong()).build();
    }

    static Wire.Out write(Wire.Out out, UserInfo i) {
        return out.writeLong(i.getUserId()).writeString(i.getUsername()).writeString(i.getDisplayName())
                .writeString(i.getAvatarUrl()).writeString(i.getCountry()).writeInt(i.getAccountType())
                .writeString(i.getStatus()).writeString(i.getStatusText()).writeInt(i.getGender())
                .writeInt(i.getAgeGroup()).writeInt(i.getRole()).writeInt(i.getMaxRooms()).writeString(i.getCity())
                .writeString(i.getRegion()).writeString(i.getBio()).writeInt(i.getPrivacy())
                .writeInt(i.getNotifications()).writeLong(i.getFlags()).writeInt(i.getLevel())
                .writeLong(i.getExpiryTime()).writeLong(i.getLastLogin()).writeLong(i.getCreatedAt());
    }
}
