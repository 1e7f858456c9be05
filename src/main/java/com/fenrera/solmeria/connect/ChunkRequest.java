package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One message to a contact, sent through the main session: either bytes (getLocalValue) or text
 * (getRemoteValue), with its flags and number.
 */
public class ChunkRequest {

    @NonNull
    private final String name;
    @Nullable
    private byte[] payload;
    @Nullable
    private String label;
    private final int offset;
    private final int length;

    public ChunkRequest(@NonNull String name) {
        this(name, null, null, 0, 0);
    }

    public ChunkRequest(@NonNull String name, @NonNull byte[] payload) {
        this(name, payload, null, 0, 0);
    }

    public ChunkRequest(@NonNull String name, @NonNull byte[] payload, int flags) {
        this(name, payload, null, flags, 0);
    }

    public ChunkRequest(@NonNull String name, @NonNull byte[] payload, int flags, int number) {
        this(name, payload, null, flags, number);
    }

    public ChunkRequest(@NonNull String name, @NonNull String label, int flags, int number) {
        this(name, null, label, flags, number);
    }

    private ChunkRequest(@NonNull String name, @Nullable byte[] payload, @Nullable String label, int flags,
                         int number) {
        this.name = name;
        this.payload = payload;
        this.label = label;
        this.offset = flags;
        this.length = number;
    }

    /**
     * The contact the message goes to.
     */
    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public byte[] getLocalValue() {
        return payload;
    }

    public void setPayload(@Nullable byte[] payload) {
        this.payload = payload;
    }

    @Nullable
    public String getRemoteValue() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    /**
     * The message flags.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * The message number.
     */
    public int getLength() {
        return length;
    }
}
