package com.fenrera.solmeria.media.record;

import android.hardware.Camera;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.ClassNames;

/**
 * Camera handle with its mount orientation in degrees and its facing; ROTATION_NONE means no
 * orientation is known.
 */
public class CameraConfig {
    public static final int ROTATION_NONE = -1;
    public static final int FACING_FRONT = 1;

    @Nullable
    private final Camera camera;

    private final int orientation;
    private final int facing;
    private final int rotation;

    public CameraConfig(@Nullable Camera camera) {
        // The defaults are rotation 0, no orientation, and front facing.
        this(camera, 0, ROTATION_NONE, FACING_FRONT);
    }

    public CameraConfig(@Nullable Camera camera, int rotation, int orientation, int facing) {
        this.camera = camera;
        this.rotation = rotation;
        this.orientation = orientation;
        this.facing = facing;
    }

    @Nullable
    public Camera getCamera() {
        return camera;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getFacing() {
        return facing;
    }

    public int getRotation() {
        return rotation;
    }

    @Override public String toString() {
        return ClassNames.getName(this);
    }
}
