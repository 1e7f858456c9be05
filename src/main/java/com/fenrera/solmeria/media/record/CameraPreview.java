package com.fenrera.solmeria.media.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.CameraUtils;
import com.fenrera.solmeria.media.VideoEncoder;
import com.fenrera.solmeria.utils.AnalyticsTracker;
import com.fenrera.solmeria.utils.executor.MainThreadExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera-backed RecordPreview: opens a camera, sizes and orients its preview, and feeds NV21
 * preview frames through a rate limiter into a VideoEncoder whose output goes to the listener.
 */
public class CameraPreview implements RecordPreview {
    private static final String TAG = CameraPreview.class.getSimpleName();

    /**
     * Written by setRecordFlags from any thread and read by restartPreview on the main thread,
     * hence volatile.
     */
    private volatile boolean oneShotDone = false;
    private volatile boolean recording = false;

    @NonNull
    private PreviewListener listener = new PreviewListener.EmptyPreviewListener();

    private int displayRotation = 0;

    private boolean previewing = false;

    @NonNull
    private final Context context;
    @Nullable
    private SurfaceHolder surfaceHolder = null;
    @Nullable
    private PreviewLayout.SizeListener sizeCallback = null;

    @Nullable
    private CameraConfig cameraConfig = null;
    private boolean isFrontCamera;

    @Nullable
    private Camera.Size previewSize = null;
    @Nullable
    private Camera.Size pictureSize = null;

    // Encoder
    @Nullable
    private VideoEncoder encoder = null;

    @Nullable
    private FrameRateLimiter frameLimiter = null;

    /**
     * Created once per preview, so every encoder built later reports through the same forwarder;
     * onEncodedFrame filters out encoders that are no longer current.
     */
    private final VideoEncoder.EncodedFrameListener encoderListener = PreviewFrameForwarder.create(this);

    public CameraPreview(@NonNull Context ctx) {
        context = ctx;
    }

    @Override
    public void setListener(@Nullable PreviewListener listener) {
        if (null == listener) {
            this.listener = new PreviewListener.EmptyPreviewListener();
        } else {
            this.listener = listener;
        }
    }

    @Override
    public boolean start(@NonNull SurfaceHolder surfaceHolder, @NonNull PreviewLayout.SizeListener sizeCallback, boolean isFrontCamera) {
        this.surfaceHolder = surfaceHolder;
        this.sizeCallback = sizeCallback;
        this.isFrontCamera = isFrontCamera;

        // Returns true only when a camera was actually obtained; the preview is started either
        // way, and startPreview2 just logs when there is no camera.
        cameraConfig = CameraUtils.getInstance().hasCamera();

        startPreview2();

        if (null != cameraConfig && null != cameraConfig.getCamera()) {
            return true;
        }
        return false;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Any running preview is stopped before the parameters are applied and restarted
        // afterwards; when not previewing, only the config and encoder are updated.
        if (null != cameraConfig && null != cameraConfig.getCamera()) {
            if (previewing) {
                cameraConfig.getCamera().stopPreview();
                previewing = false;
                applyCameraConfig(cameraConfig);

                if (encoder != null && previewSize != null) {
                    encoder.configure(previewSize.width, previewSize.height, displayRotation);
                }
                restartPreview();
            } else {
                applyCameraConfig(cameraConfig);

                if (encoder != null && previewSize != null) {
                    encoder.configure(previewSize.width, previewSize.height, displayRotation);
                }
            }
            if (isFrontCamera) {
                List<Camera.Size> sizes = cameraConfig.getCamera().getParameters().getSupportedPictureSizes();
                // The result of findBestSize is discarded here, so this branch changes no state in
                // this class.
                CameraUtils.findBestSize(sizes, width, height);
            }
        }
    }

    @Override
    public void stop() {
        // The listener is told to stop before the camera and encoder are released.
        updateRecording(false);
        releaseCamera();
        surfaceHolder = null;
    }

    @Override
    public boolean captureBitmap(@NonNull BitmapCallback callback) {
        if (null != cameraConfig && null != cameraConfig.getCamera()) {
            cameraConfig.getCamera().setOneShotPreviewCallback(PreviewCallbackAdapter.create(this, callback));
        } else {
            callback.onBitmap(null);
        }
        // Always returns false; the bitmap arrives later through the callback, or immediately as
        // null when there is no camera.
        return false;
    }

    /**
     * Only NV21 and YUY2 frames are converted; any other format returns without calling the
     * callback. The frame goes YUV to JPEG at quality 100, then to a Bitmap, is rotated to the
     * display, and is mirrored horizontally.
     */
    void convertFrame(BitmapCallback callback, byte[] data, Camera camera) {
        final Camera.Parameters parameters = camera.getParameters();
        int format = parameters.getPreviewFormat();
        if ((format == ImageFormat.NV21) || (format == ImageFormat.YUY2)) {
            int w = parameters.getPreviewSize().width;
            int h = parameters.getPreviewSize().height;
            YuvImage yuv_image = new YuvImage(data, format, w, h, null);
            Rect rect = new Rect(0, 0, w, h);
            ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
            yuv_image.compressToJpeg(rect, 100, output_stream);
            byte[] byt = output_stream.toByteArray();
            Bitmap bMap = BitmapFactory.decodeByteArray(byt, 0, byt.length);

            Matrix matrix = new Matrix();
            matrix.postRotate(getCameraRotation(cameraConfig));
            matrix.preScale(-1.0f, 1.0f);
            Bitmap bOut = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, false);
            // createBitmap may return its source unchanged; recycling it in that case would
            // destroy the bitmap handed to the callback.
            if (bMap != bOut) {
                bMap.recycle();
            }
            callback.onBitmap(bOut);
        }
    }

    @Override
    public void setRotation(int rotation) {
        if (null != frameLimiter) {
            // The incoming value is used as a frame-rate cap, which setMaxFps clamps to the range
            // 1..15.
            frameLimiter.setMaxFps(rotation);
        }
    }

    @Override
    public boolean switchCamera() {
        switchCameraInternal();
        if (null != cameraConfig && null != cameraConfig.getCamera()) {
            return true;
        }
        return false;
    }

    @Override
    public int getCameraCount() {
        return CameraUtils.getInstance().getCameraCount();
    }

    @Override
    public void setRecordFlags(boolean oneShot, boolean isRecording) {
        // Both flags are set before the task is posted, so restartPreview on the main thread sees
        // the new pair.
        oneShotDone = oneShot;
        recording = isRecording;

        MainThreadExecutor.getInstance().execute(RestartPreviewTask.create(this));
    }

    /**
     * The order matters: set the display, choose pictureSize, apply parameters (which sets
     * previewSize), then build the encoder and configure it with that previewSize.
     */
    private void startPreview2() {
        if (null != cameraConfig && null != cameraConfig.getCamera()) {
            try {
                final Camera camera = cameraConfig.getCamera();

                previewing = false;

                if (isFrontCamera) {
                    if (surfaceHolder != null) {
                        Rect rec = surfaceHolder.getSurfaceFrame();
                        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
                        CameraUtils.findBestSize(sizes, rec.width(), rec.height());
                    }
                }

                camera.setPreviewDisplay(surfaceHolder);

                // The low bits of the listener value pick the encode size, with the lowest set bit
                // winning: 4 gives 176x144, 8 gives 264x216, 0x10 gives 352x288 and 0x20 gives
                // 640x368. Anything else falls back to 176x144.
                int frameRateBitmask = listener.getFrameRate(this);

                if ((frameRateBitmask & 4) != 0) {
                    pictureSize = camera.new Size(176, 144);
                } else if ((frameRateBitmask & 8) != 0)
                    pictureSize = camera.new Size(264, 216);
                else if ((frameRateBitmask & 0x10) != 0)
                    pictureSize = camera.new Size(352, 288);
                else if ((frameRateBitmask & 0x20) != 0)
                    pictureSize = camera.new Size(640, 368);
                else {
                    pictureSize = camera.new Size(176, 144);
                }

                applyCameraConfig(cameraConfig);

                encoder = new VideoEncoder(encoderListener,
                        pictureSize.width,
                        pictureSize.height
                );
                if (previewSize != null) {
                    encoder.configure(previewSize.width, previewSize.height, displayRotation);
                }
                frameLimiter = new FrameRateLimiter();

                updateRecording(true);
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
        } else {
            Log.e(TAG, "startPreview null check!!");
        }

    }

    /**
     * Stops the preview and detaches the display and callback before release, then leaves
     * cameraConfig null. The encoder is shut down and the limiter is dropped.
     */
    private void releaseCamera() {
        if (null != cameraConfig) {
            if (null != cameraConfig.getCamera()) {
                cameraConfig.getCamera().stopPreview();
                try {
                    cameraConfig.getCamera().setPreviewDisplay(null);
                } catch (IOException e) {
                    Log.e(TAG, "Camera.setPreviewDisplay(null) failed", e);
                }
                cameraConfig.getCamera().setPreviewCallback(null);
                cameraConfig.getCamera().release();
                cameraConfig = new CameraConfig(null);
                previewing = false;
            }
            cameraConfig = null;
        }

        if (null != encoder) {
            encoder.shutdown();
            encoder = null;
        }

        frameLimiter = null;
    }

    /**
     * Works out the preview size and display orientation from the display rotation and the
     * camera's mount orientation, then pushes the parameters to the camera. A failure to read or
     * set the parameters is logged and leaves the camera unchanged.
     */
    private void applyCameraConfig(@Nullable CameraConfig cameraConfig) {
        if (null != cameraConfig && null != cameraConfig.getCamera()) {
            int previewWidth = 0;
            int previewHeight = 0;
            int cameraDisplayOrientation = 0;

            // ROTATION_NONE marks a config with no orientation info. The preview then uses the
            // picture size as is and is not rotated.
            if (cameraConfig.getOrientation() == CameraConfig.ROTATION_NONE) {
                displayRotation = 0;

                if (null != pictureSize) {
                    previewHeight = pictureSize.height;
                    previewWidth = pictureSize.width;
                }
            } else {
                int rotationDeg = getDisplayRotation();

                int orientationDeg = cameraConfig.getOrientation();

                if (cameraConfig.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    int result = (rotationDeg + orientationDeg) % 360;
                    // Example: a front camera at 270 with the display at 90 gives 0, so
                    // displayRotation is 0 and the orientation is 0. With the display at 0 it
                    // gives 270, so displayRotation is 3 and the orientation is 90.
                    displayRotation = result / 90;
                    result = (360 - result) % 360; // compensate the mirror
                    cameraDisplayOrientation = result;
                } else { // back-facing
                    int result = (orientationDeg - rotationDeg + 360) % 360;
                    displayRotation = result / 90;
                    cameraDisplayOrientation = result;
                }

                // Turns the quarter-turn count into its inverse, for example 1 becomes 3 and 0
                // stays 0.
                displayRotation = (4 - displayRotation) % 4;

                if (displayRotation % 2 == 0) {
                    if (null != pictureSize) {
                        previewWidth = pictureSize.width;
                        previewHeight = pictureSize.height;
                    }
                } else {
                    // An odd quarter turn swaps the axes, so the requested preview size is the
                    // picture size transposed.
                    if (null != pictureSize) {
                        previewWidth = pictureSize.height;
                        previewHeight = pictureSize.width;
                    }
                }
            }

            Camera camera = cameraConfig.getCamera();

            Camera.Parameters parameters;
            try {
                parameters = camera.getParameters();
            } catch (RuntimeException e) {
                Log.e(TAG, "Error setting camera params");
                return;
            }

            previewSize = findPreviewSize(parameters, previewWidth, previewHeight);

            if (null != sizeCallback) {
                // This is called even when no supported size was found, so receivers may get null.
                sizeCallback.onSizeChosen(previewSize);
            }

            if (null != previewSize) {
            }

            if (null != previewSize) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            if (parameters.isZoomSupported()) {
                parameters.setZoom(0);
            }

            // Asks for the supported rate closest to the 10..15 fps band.
            parameters.setPreviewFrameRate(findPreviewFrameRate(parameters,
                    10,
                    15)
            );

            // The encoder and convertFrame rely on NV21 frames.
            parameters.setPreviewFormat(ImageFormat.NV21);

            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Log.e(TAG, "Error setting camera params");
                return;
            }

            try {
                camera.setDisplayOrientation(cameraDisplayOrientation);
            } catch (Throwable throwable) {
                Log.e(TAG, "setDisplayOrientation", throwable);
            }
        }
    }

    /**
     * Gives the same degrees as the display orientation set in applyCameraConfig, and is used to
     * rotate captured stills.
     */
    public int getCameraRotation(@NonNull CameraConfig cameraConfig) {
        int rotationDeg = getDisplayRotation();
        int cameraRotation;
        if (cameraConfig.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (rotationDeg + cameraConfig.getOrientation()) % 360;
            cameraRotation = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            int result = (cameraConfig.getOrientation() - rotationDeg + 360) % 360;
            cameraRotation = result;
        }
        return cameraRotation;
    }

    /**
     * Maps Surface.ROTATION_* to degrees; an unknown value gives 0.
     */
    private int getDisplayRotation() {
        int rotation = 0;
        int rotationDeg = 0;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationDeg = 0;
                break;
            case Surface.ROTATION_90:
                rotationDeg = 90;
                break;
            case Surface.ROTATION_180:
                rotationDeg = 180;
                break;
            case Surface.ROTATION_270:
                rotationDeg = 270;
                break;
        }
        return rotationDeg;
    }

    @Nullable
    private static Camera.Size findPreviewSize(@NonNull Camera.Parameters parameters, int width, int height) {
        // Prefers supported sizes no smaller than the requested one, with the
        // aspect ratio closest to the requested one
        Camera.Size retsize = null;
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // Ratios are height/width. The first supported size is always taken as the starting point,
        // even when it is smaller than requested.
        float targetratio = (float) height / width;
        float minratio = 1.0f;
        for (Camera.Size size : supportedPreviewSizes) {
            if (retsize == null) {
                retsize = size;
                minratio = (float) retsize.height / retsize.width;
            } else if ((size.height >= height) && (size.width >= width)) {
                float newratio = (float) size.height / size.width;
                if (Math.abs(targetratio - minratio) > Math.abs(targetratio - newratio)) {
                    retsize = size;
                    minratio = newratio;
                } else if (((retsize.height < height) || (retsize.width < width)) &&
                        (size.height > retsize.height) &&
                        (size.width > retsize.width)) {
                    retsize = size;
                    minratio = newratio;
                }
            }
        }
        return retsize;
    }

    /**
     * Picks the supported rate with the smallest total distance to both ends of the band. When the
     * list is null the result is 15.
     */
    private static int findPreviewFrameRate(@NonNull Camera.Parameters parameters, int preferredMin, int preferredMax) {
        int previewFrameRate = 15;

        List<Integer> supportedPreviewFrameRates = parameters.getSupportedPreviewFrameRates();
        if (null != supportedPreviewFrameRates) {
            // Seeding the search with -100 makes any real rate win over it. A null list is handled
            // above, and an empty list returns 15.
            int currDiff = (!supportedPreviewFrameRates.isEmpty()) ? -100 : previewFrameRate;

            for (Integer supPrevFps : supportedPreviewFrameRates) {
                if (Math.abs(supPrevFps - preferredMin) + Math.abs(supPrevFps - preferredMax)
                        <
                        Math.abs(currDiff - preferredMin) + Math.abs(currDiff - preferredMax)
                        ) {
                    currDiff = supPrevFps;
                }
            }

            previewFrameRate = currDiff;
        }

        return previewFrameRate;
    }

    private void switchCameraInternal() {
        Log.i(TAG, "switchCamera");

        // With one camera or none, nothing is switched or restarted.
        if (getCameraCount() <= 1) {
            return;
        }

        updateRecording(false);

        final CameraConfig oldConfig = cameraConfig;

        releaseCamera();

        // When no camera is obtained, startPreview2 only logs and the listener is still told to
        // start.
        cameraConfig = CameraUtils.getInstance().nextCameraConfig(oldConfig);

        AnalyticsTracker.getInstance().trackCameraSwitch(cameraConfig.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? "front" : "back");

        startPreview2();

        updateRecording(true);
    }

    /**
     * Brings the preview in line with the record flags. If a one-shot is done, it stops. While
     * recording, it previews with no frame callback. Otherwise it previews and encodes frames
     * through PreviewFrameCallback.
     */
    final void restartPreview() {
        if (null != cameraConfig && null != cameraConfig.getCamera()) {
            try {
                if (oneShotDone) {
                    if (previewing) {
                        cameraConfig.getCamera().stopPreview();
                        cameraConfig.getCamera().setPreviewCallback(null);
                        previewing = false;
                    }
                } else if (recording) {
                    if (previewing) {
                        cameraConfig.getCamera().setPreviewCallback(null);
                    } else {
                        // The limiter history is cleared whenever frame delivery resumes, so an
                        // old gap does not skew the rate.
                        if (null != frameLimiter) {
                            frameLimiter.clear();
                        }
                        cameraConfig.getCamera().setPreviewCallback(null);
                        cameraConfig.getCamera().startPreview();
                        previewing = true;
                    }
                } else {
                    if (previewing) {
                        if (null != frameLimiter) {
                            frameLimiter.clear();
                        }
                        cameraConfig.getCamera().setPreviewCallback(new PreviewFrameCallback());
                    } else {
                        if (null != frameLimiter) {
                            frameLimiter.clear();
                        }
                        if (null != cameraConfig) {
                            cameraConfig.getCamera().startPreview();
                            cameraConfig.getCamera().setPreviewCallback(new PreviewFrameCallback());
                            previewing = true;
                        }
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Encodes a preview frame only while the chat store reports a connection and the limiter
     * allows it. Only successful encodes count toward the measured rate.
     */
    private class PreviewFrameCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            if (null != bytes) {
                if (SessionManager.getInstance().getListenerServiceConnector().isBound()) {
                    boolean captureFrameBySpeed;
                    if (null != frameLimiter) {
                        captureFrameBySpeed = frameLimiter.shouldCapture();
                    } else {
                        captureFrameBySpeed = true;
                    }
                    boolean encodeSuccess = false;

                    if (captureFrameBySpeed) {
                        if (null != encoder) {
                            encodeSuccess = encoder.encodeFrame(bytes);
                        }

                        if (encodeSuccess && null != frameLimiter) {
                            frameLimiter.addFrameTime();
                        }
                    }

                    if (!captureFrameBySpeed || !encodeSuccess) {
                        if (null != frameLimiter) {
                            frameLimiter.skipFrame();
                        }
                    }
                }
            }
        }
    }

    private void updateRecording(boolean isRecording) {
        try {
            if (isRecording) {
                listener.onStart(this);
            } else {
                listener.onStop(this);
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Frames from an encoder that has since been replaced are dropped. Listener exceptions are
     * logged so they do not reach the encoder.
     */
    void onEncodedFrame(VideoEncoder encoder, byte[] data) {
        if (encoder == this.encoder) {
            try {
                listener.onFrame(this, data);
            } catch (Throwable e) {
                Log.e(TAG, "", e);
            }
        }
    }
}
