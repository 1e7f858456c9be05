/*
 * Bundles the values used to join a room: nick, gender, age, audio and video flags, birth date,
 * room name, encoder and decoder versions, an optional cookie and flags. NwRoomConnector passes
 * the whole object to its native SendConnect. In the shown code only the nick and the cookie have
 * getters: the connector reads the nick in GetNick and the cookie in GetCookie.
 */
package com.fenrera.solmeria.nwsdk.room.old;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.nwsdk.annotation.ExposedApi;

@ExposedApi
public class NwRoomConnectInfo
{
    @NonNull @ExposedApi private String nick;
    @ExposedApi private byte gender;
    @ExposedApi private byte age;
    @ExposedApi private boolean isAudio;
    @ExposedApi private boolean isVideo;
    @ExposedApi private byte birthDay;
    @ExposedApi private byte birthMonth;
    @ExposedApi private short birthYear;
    @NonNull @ExposedApi private String roomName;
    @ExposedApi private int encoderVersion;
    @ExposedApi private int decoderVersion;
    /**
     * May be null. GetCookie in NwRoomConnector uses it only when it is exactly 16 bytes long.
     */
    @Nullable private byte[] cookie;
    @ExposedApi private int flags;
    
    public NwRoomConnectInfo(@NonNull final String nick, final byte gender, final byte age,
                             final boolean isAudio, final boolean isVideo, final byte birthDay,
                             final byte birthMonth, final short birthYear, @NonNull final String roomName,
                             final int encoderVersion, final int decoderVersion, @Nullable final byte[] cookie, final int flags)
    {
        this.nick = nick;
        this.gender = gender;
        this.age = age;
        this.isAudio = isAudio;
        this.isVideo = isVideo;
        this.birthDay = birthDay;
        this.birthMonth = birthMonth;
        this.birthYear = birthYear;
        this.roomName = roomName;
        this.encoderVersion = encoderVersion;
        this.decoderVersion = decoderVersion;
        this.cookie = cookie;
        this.flags = flags;
    }

    @Nullable
    public byte[] getCookie()
    {
        // Returns the stored array rather than a copy, so a caller that changes it also changes
        // what GetCookie hands out later.
        return this.cookie;
    }

    @NonNull
    public String getNick()
    {
        return nick;
    }
}
