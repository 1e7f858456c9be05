/*
 * Immutable event that carries a stream name, an int reason and an array of removed stream names,
 * all set in the private constructor.
 */
package com.fenrera.solmeria.nwsdk.room.old;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.nwsdk.annotation.ExposedApi;

@ExposedApi
public class NwRemoveVideoEvent
{
    @NonNull private final String streamName;
    private final int reason;
    @NonNull private final String[] removedStreams;

    @ExposedApi
    private NwRemoveVideoEvent(@NonNull final String streamName,
                               final int reason,
                               @NonNull final String[] removedStreams)
    {
        this.streamName = streamName;
        this.reason = reason;
        this.removedStreams = removedStreams;
    }

    @NonNull
    public String getStreamName()
    {
        return streamName;
    }

    public int getReason()
    {
        return reason;
    }

    @NonNull
    public String[] getRemovedStreams()
    {
        // Returns the stored array itself, not a copy, so any change a caller makes to it is seen
        // by every holder of this event.
        return removedStreams;
    }
}
