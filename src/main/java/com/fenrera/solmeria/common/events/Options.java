package com.fenrera.solmeria.common.events;

import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.NotificationFlags;

/**
 * An update of a running private call. Each flag bit says which parts it carries: 1 microphone,
 * 2 speaker, 4 outgoing preview (with new stream flags), 8 incoming video paused, 16 elapsed time
 * (in the priority field), 128 a video frame (offset, length and data), 0x100 a camera rotation
 * (in the timeout field).
 */
public class Options {

    private final int flags;
    @Nullable
    private final NotificationFlags struct;
    private final int timeout;
    private final int priority;
    private final int offset;
    private final int length;
    @Nullable
    private final byte[] data;

    public Options(int flags, @Nullable NotificationFlags struct, int timeout, int priority, int offset,
                   int length, @Nullable byte[] data) {
        this.flags = flags;
        this.struct = struct;
        this.timeout = timeout;
        this.priority = priority;
        this.offset = offset;
        this.length = length;
        this.data = data;
    }

    public int getFlags() {
        return flags;
    }

    public boolean hasFlag1() {
        return (flags & 1) != 0;
    }

    public boolean hasFlag2() {
        return (flags & 2) != 0;
    }

    public boolean hasFlag4() {
        return (flags & 4) != 0;
    }

    public boolean hasFlag8() {
        return (flags & 8) != 0;
    }

    public boolean hasFlag16() {
        return (flags & 16) != 0;
    }

    public boolean hasFlag128() {
        return (flags & 128) != 0;
    }

    /**
     * The stream flags of the call, or null when the update carries none.
     */
    @Nullable
    public NotificationFlags getStruct() {
        return struct;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPriority() {
        return priority;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    @Nullable
    public byte[] getData() {
        return data;
    }
}
