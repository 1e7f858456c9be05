/*
 * Immutable entry for one recent gift giver, made of a nick, a display name, a one-byte tier and a
 * timestamp. The values are set once by the private constructor and are only read back through the
 * getters.
 */
package com.fenrera.solmeria.nwsdk.room.old;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.nwsdk.annotation.ExposedApi;

@ExposedApi
public class NwRecentGiftGiver
{
    @NonNull
    private final String nick;
    @NonNull
    private final String displayName;
    /**
     * The tier is stored as a byte, so it can only hold values from -128 to 127.
     */
    private final byte tier;
    private final long timestamp;

    @ExposedApi
    private NwRecentGiftGiver(@NonNull final String nick,
                              @NonNull final String displayName,
                              final byte tier,
                              final long timestamp)
    {
        this.nick = nick;
        this.displayName = displayName;
        this.tier = tier;
        this.timestamp = timestamp;
    }

    @NonNull
    public String getNick()
    {
        return nick;
    }

    @NonNull
    public String getDisplayName()
    {
        return displayName;
    }

    public byte getTier()
    {
        return tier;
    }

    public long getTimestamp()
    {
        return timestamp;
    }
}
