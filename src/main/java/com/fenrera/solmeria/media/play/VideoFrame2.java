/*
 * Holds one decoded frame as a raw byte array with its width and height. setRotation returns the
 * frame itself so calls can be chained.
 */
package com.fenrera.solmeria.media.play;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class VideoFrame2 {

    @NonNull
    private final byte[] data;

    private final int width;

    private final int height;

    private int rotation = 0;

    public VideoFrame2(@NonNull byte[] data, int width, int height) {
        // Keeps the caller's array itself, not a copy, so later writes to it show through getData.
        this.data = data;
        this.width = width;
        this.height = height;
    }

    @NonNull
    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    public VideoFrame2 setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VideoFrame2 that = (VideoFrame2) o;

        return rotation == that.rotation;
    }

    @Override
    public int hashCode() {
        return rotation;
    }
}
