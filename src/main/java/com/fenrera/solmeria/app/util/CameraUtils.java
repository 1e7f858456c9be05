package com.fenrera.solmeria.app.util;

import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.media.record.CameraConfig;

import java.util.List;

/**
 * Finds and opens the device cameras; the front camera is preferred.
 */
public class CameraUtils {

    private static final String TAG = CameraUtils.class.getSimpleName();

    private static final CameraUtils INSTANCE = new CameraUtils();

    private CameraUtils() {
    }

    @NonNull
    public static CameraUtils getInstance() {
        return INSTANCE;
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Opens the front camera, or the first camera when there is no front one. The config holds no
     * camera when none could be opened.
     */
    @NonNull
    public CameraConfig hasCamera() {
        int id = findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (id < 0 && getCameraCount() > 0) {
            id = 0;
        }
        return open(id);
    }

    /**
     * Opens the camera facing the other way from the given one; the given camera must be
     * released first.
     */
    @NonNull
    public CameraConfig nextCameraConfig(@Nullable CameraConfig current) {
        int facing = current != null && current.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        return open(findCamera(facing));
    }

    /**
     * The size whose aspect ratio is closest to width by height, the larger one on a tie; null
     * for an empty list.
     */
    @Nullable
    public static Camera.Size findBestSize(@Nullable List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        final double target = (double) width / height;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - target);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < getCameraCount(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    @NonNull
    private CameraConfig open(int id) {
        if (id < 0) {
            return new CameraConfig(null);
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            return new CameraConfig(Camera.open(id), 0, info.orientation, info.facing);
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't open camera " + id, e);
            return new CameraConfig(null);
        }
    }
}
