/*
 * Immutable record of one gift event. It holds a timestamp, the gift description and three
 * NwClientInfo pairs of client id and room id, for the sender, the receiver and the relay. Every
 * field is set once in the constructor, and the getters return the same references.
 */
package com.fenrera.solmeria.nwsdk.room.old;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.nwsdk.annotation.ExposedApi;

@ExposedApi
public class NwGlobalGift
{
    private final long timestamp;
    @NonNull private final NwClientInfo sender;
    @NonNull private final NwClientInfo receiver;
    @NonNull private final NwClientInfo relay;
    @NonNull private final NwGiftInfo giftInfo;
    
    public NwGlobalGift(final long timestamp,
                        @NonNull final NwClientInfo sender,
                        @NonNull final NwClientInfo receiver,
                        @NonNull final NwClientInfo relay,
                        @NonNull final NwGiftInfo giftInfo)
    {
        this.timestamp = timestamp;
        this.sender = sender;
        this.receiver = receiver;
        this.relay = relay;
        this.giftInfo = giftInfo;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    @NonNull
    public NwClientInfo getSender()
    {
        return this.sender;
    }

    @NonNull
    public NwClientInfo getReceiver()
    {
        return this.receiver;
    }

    @NonNull
    public NwClientInfo getRelay()
    {
        return this.relay;
    }

    @NonNull
    public NwGiftInfo getGiftInfo()
    {
        return giftInfo;
    }
}
