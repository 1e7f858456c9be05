/*
 * Builds and drives the in-call camera preview: a SurfaceView with busy-text, pause and
 * camera-switch overlays, kept at the camera preview's aspect ratio. The preview starts only once
 * three conditions all hold: start() was called, the surface exists and a VideoRecorder is set.
 * Each of start(), setCallVideoRecorder() and surfaceCreated() funnels into tryStartPreview(), so
 * they may arrive in any order. Destroying the surface stops and drops the recorder, so a new one
 * must be set before the preview can run again. Display rotations and surface size changes are
 * passed on to the recorder through updateSize().
 */
package com.belvinor.chat.assemble.presentation.im.call;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.assemble.presentation.room.ui.video.VideoPauseView;
import com.belvinor.chat.data.media.video.VideoRecorder;
import com.belvinor.chat.uicommon.utils.ViewUtils;

public class MyCameraPreviewLayout extends FixedAspectRatioFrameLayout {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private TextView busyText = null;
    private VideoPauseView pauseView = null;
    private FrameLayout switchCameraButton = null;

    /**
     * Only drives the pause overlay and decides whether setRecordingListener registers a listener;
     * the recorder is not paused here.
     */
    private boolean paused = false;
    /**
     * True once startPreview succeeded; it blocks a second startPreview call until releaseRecorder
     * clears it.
     */
    private boolean previewStarted;

    private VideoRecorder callVideoRecorder = null;

    /**
     * Never null: setOnClickListener swaps null for the no-op listener, so click handlers can call
     * it without checks.
     */
    private PreviewActionListener actionListener = new PreviewActionListener.NoOpPreviewActionListener();

    /**
     * surfaceReady and started are the other two gates of tryStartPreview, next to a non-null
     * recorder and holder.
     */
    private boolean surfaceReady = false;
    private boolean started = false;

    public MyCameraPreviewLayout(Context context) {
        this(context, null);
    }

    public MyCameraPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCameraPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Overloads View.setOnClickListener with a two-callback listener; a null argument falls back
     * to the no-op implementation.
     */
    public void setOnClickListener(PreviewActionListener onClick) {
        this.actionListener = onClick != null ? onClick : new PreviewActionListener.NoOpPreviewActionListener();
    }

    /**
     * Tries to start the preview at once; the switch button appears only for a recorder reporting
     * more than one camera, for example 2, and is hidden for null or 1.
     */
    public void setCallVideoRecorder(VideoRecorder callVideoRecorder) {
        this.callVideoRecorder = callVideoRecorder;

        tryStartPreview();

        switchCameraButton.setVisibility(this.callVideoRecorder != null && this.callVideoRecorder.getCameraCount() > 1 ? VISIBLE : GONE);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        this.pauseView.setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    public void release() {
        releaseRecorder();
    }

    /**
     * Only changes overlays and never the recorder itself: with no recorder or a running one it
     * shows the busy text and toast, and with a paused recorder it hides the busy text and
     * restores the pause overlay.
     */
    public void togglePause() {
        if (callVideoRecorder != null) {
            if (callVideoRecorder.isPaused()) {
                updateBusyState(false);
            } else {
                updateBusyState(true);
            }
        } else {
            updateBusyState(true);
        }
    }

    /**
     * The listener is dropped silently when no recorder is set or the view is paused; it is not
     * stored for later.
     */
    public void setRecordingListener(VideoRecorder.RecordingListener listener) {
        if (callVideoRecorder != null) {
            if (!paused) {
                callVideoRecorder.addListener(listener);
            }
        }
    }

    public void start() {
        started = true;
        tryStartPreview();
    }

    /**
     * Stops the recorder and clears its stop listener before dropping it; resetting previewStarted
     * lets the next recorder start its preview.
     */
    private void releaseRecorder() {
        if (callVideoRecorder != null) {
            callVideoRecorder.stop();
            callVideoRecorder.setStopListener(null);
            callVideoRecorder = null;
        }

        previewStarted = false;
    }

    /**
     * Children are added in drawing order, so the busy text, then the pause view, then the switch
     * button are drawn above the camera surface.
     */
    private void initViews(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        addView(frameLayout);

        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        // Surface View

        surfaceView = new SurfaceView(context);

        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        if (!isInEditMode()) {
            // Puts the camera surface above the window but below other surfaces; skipped in the
            // layout editor, where no real surface exists.
            surfaceView.setZOrderMediaOverlay(true);
        }

        surfaceView.getHolder().addCallback(new SurfaceCallback());
        surfaceView.setWillNotDraw(false);

        frameLayout.addView(surfaceView, surfaceParams);

        // Text

        busyText = new TextView(context);
        busyText.setTextColor(Color.WHITE);
        busyText.setBackgroundColor(0xFF000000);
        busyText.setGravity(Gravity.CENTER);
        busyText.setShadowLayer(4, 0, 0, 0x05050500);
        busyText.setLines(3);

        FrameLayout.LayoutParams busyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        frameLayout.addView(busyText, busyParams);

        // Pause View

        pauseView = new VideoPauseView(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        frameLayout.addView(pauseView, params);

        // Camera switch button

        switchCameraButton = new FrameLayout(getContext());
        switchCameraButton.setOnClickListener(this::onSwitchClicked);
        switchCameraButton.setVisibility(GONE);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_switch_camera));

        FrameLayout.LayoutParams svgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        switchCameraButton.addView(imageView, svgParams);

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(32.0F), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        frameLayout.addView(switchCameraButton, buttonParams);

        // The method reference matches View.OnClickListener, not PreviewActionListener, so this
        // registers an ordinary click on the whole layout that forwards to onPreviewClick.
        setOnClickListener(this::onPreviewClicked);
    }

    private void onSwitchClicked(View view) {
        actionListener.onSwitchClick();
    }

    private void onPreviewClicked(View view) {
        actionListener.onPreviewClick();
    }

    /**
     * Busy hides the pause overlay and shows a long toast; clearing busy brings the pause overlay
     * back only if setPaused(true) is in effect.
     */
    private void updateBusyState(boolean busy) {
        if (busy) {
            busyText.setVisibility(View.VISIBLE);

            pauseView.setVisibility(View.GONE);

            showCameraBusyToast();
        } else {
            busyText.setVisibility(View.GONE);

            pauseView.setVisibility(paused ? View.VISIBLE : View.GONE);
        }
    }

    private void showCameraBusyToast() {
        Toast.makeText(getContext(), AppResources.StringRes.err_camera_busy_toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Landscape display with a landscape preview keeps width:height; any other mix swaps them, so
     * a 640x480 preview on a portrait screen gives 480:640, reduced to 3:4.
     */
    private void onPreviewSizeChosen(Camera.Size previewSize) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (metrics.heightPixels < metrics.widthPixels && previewSize.height < previewSize.width) {
            setAspectRatio(previewSize.width, previewSize.height);
        } else {
            setAspectRatio(previewSize.height, previewSize.width);
        }

        // setAspectRatio already requests layout, so this is a second request.
        requestLayout();
    }

    /**
     * Runs only when started, surface ready, recorder and holder present, and no preview running
     * yet; each of these setters calls it.
     */
    private void tryStartPreview() {
        if (surfaceReady && started) {
            if (callVideoRecorder != null && surfaceHolder != null) {
                if (!previewStarted) {
                    previewStarted = callVideoRecorder.startPreview(surfaceHolder, previewSizeCallback, false);

                    // A false result from startPreview shows the busy text and toast, and a
                    // success hides them.
                    updateBusyState(!previewStarted);

                    if (previewStarted) {
                        // Sets an aspect ratio from the recorder's size for the current view
                        // dimensions; the recorder may also report a size later through
                        // previewSizeCallback.
                        Point point = callVideoRecorder.getPreviewSize(getWidth(), getHeight());

                        setAspectRatio(point.x, point.y);
                    }
                }
            }
        }
    }

    /**
     * Kept in one field so the same callback instance is passed to every startPreview call.
     */
    private final VideoRecorder.SizeCallback previewSizeCallback = this::onPreviewSizeChosen;

    public interface PreviewActionListener {
        void onPreviewClick();
        void onSwitchClick();

        class NoOpPreviewActionListener implements PreviewActionListener {

            @Override
            public void onPreviewClick() {
                // no-op
            }

            @Override
            public void onSwitchClick() {
                // no-op
            }
        }
    }

    /**
     * Tracks the surface lifecycle: it stores the holder and retries the start on creation, and on
     * destruction it clears the holder and releases the recorder.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        /**
         * Enabled only while the surface exists, so rotation updates never reach the recorder
         * without a surface.
         */
        private final OrientationEventListener orientationListener = new RotationListener(getContext(), this::onRotationChanged, SensorManager.SENSOR_DELAY_NORMAL);

        private void onRotationChanged() {
            updatePreviewSize(surfaceView.getWidth(), surfaceView.getHeight());
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            MyCameraPreviewLayout.this.surfaceHolder = surfaceHolder;
            surfaceReady = true;
            tryStartPreview();

            orientationListener.enable();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Reports the new surface size to the recorder; with no recorder set the change is
            // ignored.
            updatePreviewSize(width, height);
        }

        private void updatePreviewSize(int width, int height) {
            if (callVideoRecorder != null) {
                callVideoRecorder.updateSize(width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            MyCameraPreviewLayout.this.surfaceHolder = null;

            orientationListener.disable();

            // After this, callVideoRecorder is null, so the preview stays off until
            // setCallVideoRecorder is called again.
            releaseRecorder();
        }
    }

    /**
     * Turns frequent sensor orientation events into one callback for each change of display
     * rotation.
     */
    private static class RotationListener extends OrientationEventListener {

        private final WindowManager wm;
        private final Runnable rotationCallback;
        /**
         * Starts at 0, so no callback fires until the display leaves its 0 rotation; the first
         * change, for example to 1, fires once and is then stored.
         */
        private int lastRotation = 0;

        private RotationListener(Context context, Runnable rotationCallback, int rate) {
            super(context, rate);

            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            this.rotationCallback = rotationCallback;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int rotation = wm.getDefaultDisplay().getRotation();

            if (rotation != lastRotation) {
                this.rotationCallback.run();

                lastRotation = rotation;
            }
        }
    }
}
