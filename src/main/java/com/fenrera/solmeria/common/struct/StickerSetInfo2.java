/*
 * Immutable sticker set description. Its constructor splits a dash-separated version string into
 * major, minor and patch numbers and narrows the kind to one of two byte values.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

import java.util.List;
import java.util.StringTokenizer;

public class StickerSetInfo2 {

    private final long id;

    @NonNull
    private final String name;

    private final long updatedTime;

    @NonNull
    private final String description;

    @NonNull
    private final List<GiftNotification> items;

    private final int minor;
    private final int patch;
    private final int major;

    private final byte kind;

    public StickerSetInfo2(
            long id,
            @NonNull String name,
            long updated_time,
            @NonNull String description,
            @NonNull String version,
            long kind,
            @NonNull List<GiftNotification> items
    ) {
        this.id = id;
        this.name = name;
        this.updatedTime = updated_time;
        this.description = description;

        // The version needs at least three dash-separated integer parts; for example, "2-5-1"
        // gives major 2, minor 5 and patch 1. Fewer tokens throw NoSuchElementException,
        // non-numeric ones throw NumberFormatException, and extra tokens are ignored.
        StringTokenizer tokenizer = new StringTokenizer(version, "-");
        this.major = Integer.valueOf(tokenizer.nextToken()); // major
        this.minor = Integer.valueOf(tokenizer.nextToken()); // minor
        this.patch = Integer.valueOf(tokenizer.nextToken()); // patch

        // Only 1 stays 1. Every other value, including 0 and 2, becomes 2.
        this.kind = (byte) (kind == 1 ? 1 : 2);
        // The items list is kept as the reference passed in and is not copied.
        this.items = items;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public List<GiftNotification> getItems() {
        return items;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public int getMajor() {
        return major;
    }

    public byte getKind() {
        return kind;
    }

    @NonNull
    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

}
