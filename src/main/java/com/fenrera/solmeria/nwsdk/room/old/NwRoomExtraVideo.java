/*
 * Immutable snapshot of an extra video stream state, stamped with the local wall-clock time in
 * milliseconds when it is built.
 */
package com.fenrera.solmeria.nwsdk.room.old;

import com.fenrera.solmeria.nwsdk.annotation.ExposedApi;

@ExposedApi
public class NwRoomExtraVideo
{
    public static final int TYPE_NONE = 0;
    private static final int UNSET_VALUE = -1;

    private final boolean enabled;
    private final long streamId;
    private final long createdAt;
    private final int width;
    private final int height;

    @ExposedApi
    private NwRoomExtraVideo(final boolean enabled,
                             final long streamId,
                             final int width,
                             final int height)
    {
        this.enabled = enabled;
        // When the stream is disabled, stream id, width and height are stored as -1 whatever was
        // passed; for example, (false, 7, 640, 480) stores -1, -1 and -1.
        this.streamId = this.enabled ? streamId : UNSET_VALUE;
        this.createdAt = System.currentTimeMillis();
        this.width = this.enabled ? width : UNSET_VALUE;
        this.height = this.enabled ? height : UNSET_VALUE;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public long getStreamId()
    {
        return streamId;
    }

    public long getCreatedAt()
    {
        return createdAt;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
