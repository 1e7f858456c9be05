/*
 * Camera preview widget with a fixed aspect ratio. It builds its children in code (a surface, busy
 * text, pause overlay, switch button and guest-mode text) and runs a CameraSession on the
 * SurfaceView. The camera starts only when four things hold together: the surface has been
 * created, startPreview has been called, a session is set and a holder is present. tryStartCamera
 * runs after each of these, so whichever arrives last triggers the start. The aspect ratio is set
 * on start and again when the session reports its chosen preview size. Destroying the surface, or
 * calling release, frees the session.
 */
package com.belvinor.chat.assemble.presentation.room.ui.video.camera;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvinor.chat.assemble.R;
import com.belvinor.chat.assemble.presentation.room.ui.video.FixedAspectRatioFrameLayout;
import com.belvinor.chat.assemble.presentation.room.ui.video.VideoPauseView;
import com.belvinor.chat.data.media.camera.session.CameraSession;
import com.belvinor.chat.domain.media.camera.preview.PreviewSize;
import com.belvinor.chat.uicommon.utils.ColorUtils;
import com.belvinor.chat.uicommon.utils.ViewUtils;

/**
 * Suppresses warnings because the code uses the deprecated android.hardware.Camera API.
 */
@SuppressWarnings("deprecation")
public class MyCameraPreviewLayout extends FixedAspectRatioFrameLayout {

    public interface PreviewClickListener {
        void onPreviewClick();
        void onSwitchClick();

        /**
         * Default listener, so clickListener is never null and the handlers can call it without
         * checks.
         */
        class NoOpClickListener implements PreviewClickListener {

            @Override
            public void onPreviewClick() {
            }

            @Override
            public void onSwitchClick() {
            }
        }
    }

    private TextView busyText = null;
    private VideoPauseView pauseView = null;
    private TextView guestModeText = null;
    private FrameLayout switchCameraButton = null;

    /**
     * Remembered so setBusy can restore the pause overlay, and so requestPreviewBitmap can refuse
     * while paused.
     */
    private boolean paused = false;
    private CameraSession session = null;

    private PreviewClickListener clickListener = new PreviewClickListener.NoOpClickListener();

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * surfaceHolder is non-null only between surfaceCreated and surfaceDestroyed, and
     * tryStartCamera checks it alongside this flag.
     */
    private boolean surfaceReady = false;
    /**
     * Keeps tryStartCamera from starting the same session twice. It is reset whenever the session
     * is released.
     */
    private boolean cameraStarted;
    private boolean resumed = false;

    /**
     * Held as a single field so every start passes the same size listener.
     */
    private final CameraSession.PreviewSizeListener sizeCallback = this::onPreviewSizeChosen;

    public MyCameraPreviewLayout(final Context context) {
        this(context, null);
    }

    public MyCameraPreviewLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCameraPreviewLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public void setOnClickListener(@Nullable final PreviewClickListener clickListener) {
        this.clickListener = clickListener == null ? new PreviewClickListener.NoOpClickListener() : clickListener;
    }

    public void setVideoRecorder(@Nullable final CameraSession session) {
        this.session = session;
        tryStartCamera();
        // For example, a session that reports one camera leaves the switch button GONE, and so
        // does having no session.
        switchCameraButton.setVisibility(this.session != null && this.session.getCameraCount() > 1 ? VISIBLE : GONE);
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
        pauseView.setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    public void setPreviewSize(@NonNull final PreviewSize size) {
        if (session != null) {
            session.resize(size.getWidth(), size.getHeight());
        }
    }

    public void release() {
        releaseCamera();
    }

    public void updateCameraState() {
        if (session != null) {
            // switchCamera returning false shows the busy text and a toast.
            setBusy(!session.switchCamera());
        } else {
            setBusy(true);
        }
    }

    public void requestPreviewBitmap(@NonNull CameraSession.PreviewBitmapCallback callback) {
        // With no session, or while paused, the callback receives null at once instead of being
        // passed to the session.
        if (session == null || paused) {
            callback.getPreviewBitmap(null);
        } else {
            session.requestPreviewBitmap(callback);
        }
    }

    public void startPreview() {
        resumed = true;
        tryStartCamera();
    }

    public void setGuestModeVisible(final boolean visible) {
        guestModeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void releaseCamera() {
        if (session != null) {
            session.release();
            session = null;
        }
        // Reset so that the next session handed in can be started by tryStartCamera.
        cameraStarted = false;
    }

    private void initViews(final Context context) {
        FrameLayout container = new FrameLayout(context);
        addView(container);
        // The container wraps its content at the top right, and every child is laid out inside it.
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        surfaceView = new SurfaceView(context);

        if (!isInEditMode()) {
            // Puts the surface above other media surfaces. This is skipped in the layout editor's
            // edit mode.
            surfaceView.setZOrderMediaOverlay(true);
        }

        // SurfaceCallback starts and releases the camera as the surface comes and goes.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        surfaceView.setWillNotDraw(false);
        container.addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));

        busyText = new TextView(context);
        busyText.setTextColor(0xFFFFFFFF);
        busyText.setBackgroundColor(0xFF000000);
        busyText.setGravity(Gravity.CENTER);
        busyText.setShadowLayer(4f, 0f, 0f, 0x05050500);
        busyText.setLines(3);
        container.addView(busyText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        pauseView = new VideoPauseView(getContext());
        container.addView(pauseView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        switchCameraButton = new FrameLayout(getContext());
        switchCameraButton.setOnClickListener(this::onSwitchClick);
        switchCameraButton.setVisibility(View.GONE);

        final ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_switch_camera));

        switchCameraButton.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Full-width strip, 32dp high, along the bottom of the container.
        container.addView(switchCameraButton, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(32.0F), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        guestModeText = new TextView(context);
        guestModeText.setTextColor(0xFFFFFFFF);
        guestModeText.setBackgroundColor(ColorUtils.getThemeColor(context, R.attr.corePresentationRoomPreviewGuestColor));
        guestModeText.setGravity(Gravity.CENTER);
        guestModeText.setTextSize(10);
        // The text size is in scaled pixels, while these paddings are raw pixels.
        guestModeText.setPadding(18, 0, 18, 0);

        guestModeText.setText(context.getString(R.string.in_guest_mode_your_camera_is_not_available));
        container.addView(guestModeText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // The method reference takes a View, so this resolves to View.setOnClickListener. A tap
        // anywhere on the layout then reaches clickListener.onPreviewClick.
        setOnClickListener(this::onPreviewClick);
    }

    private void onSwitchClick(final View view) {
        clickListener.onSwitchClick();
    }

    private void onPreviewClick(final View view) {
        clickListener.onPreviewClick();
    }

    /**
     * When busy, the busy text replaces the pause overlay and a toast is shown. When not busy, the
     * overlay follows the paused flag again.
     */
    private void setBusy(final boolean busy) {
        if (busy) {
            busyText.setVisibility(VISIBLE);
            pauseView.setVisibility(GONE);

            showCameraBusyToast();
        } else {
            busyText.setVisibility(GONE);
            pauseView.setVisibility(paused ? VISIBLE : GONE);
        }
    }

    private void showCameraBusyToast() {
        Toast.makeText(getContext(), R.string.err_camera_busy_toast, Toast.LENGTH_LONG).show();
    }

    private void onPreviewSizeChosen(final Camera.Size selected) {

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a 1920x1080 display with a 1280x720 size counts as landscape and gets ratio
        // 1280:720. A 1080x1920 display with the same size gets 720:1280.
        if (metrics.heightPixels < metrics.widthPixels && selected.height < selected.width) {
            //landscape
            setAspectRatio(selected.width, selected.height);
        } else {
            setAspectRatio(selected.height, selected.width);
        }
        // Re-measures so the new ratio takes effect.
        requestLayout();
    }

    private void tryStartCamera() {
        // Any missing condition defers the start. A later call from startPreview, setVideoRecorder
        // or surfaceCreated retries.
        if (!surfaceReady || !resumed || session == null || surfaceHolder == null) {
            return;
        }

        if (!cameraStarted) {
            // A failed start leaves cameraStarted false, so a later trigger tries again, and it
            // shows the busy state and toast.
            cameraStarted = session.start(surfaceHolder, sizeCallback, false);
            setBusy(!cameraStarted);

            if (cameraStarted) {
                // The initial ratio comes from the view's current size, and onPreviewSizeChosen
                // may replace it later.
                Point size = session.calculateAspectRatio(MyCameraPreviewLayout.this.getWidth(), MyCameraPreviewLayout.this.getHeight());
                setAspectRatio(size.x, size.y);
            }
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        private final OrientationEventListener orientationListener;

        private SurfaceCallback() {
            // Re-sends the surface size to the session whenever the display rotation changes.
            this.orientationListener = new OrientationTracker(getContext(), this::applyViewSize, SensorManager.SENSOR_DELAY_NORMAL);
        }

        private void applyViewSize() {
            applySurfaceSize(surfaceView.getWidth(), surfaceView.getHeight());
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            surfaceHolder = holder;

            surfaceReady = true;
            tryStartCamera();

            // The listener is enabled only while the surface exists.
            orientationListener.enable();
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
            applySurfaceSize(width, height);
        }

        private void applySurfaceSize(final int width, final int height) {
            // Sizes that arrive without a session are ignored, not stored.
            if (session != null) {
                session.resize(width, height);
            }

        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            surfaceHolder = null;
            // Stops rotation callbacks before the session is released.
            orientationListener.disable();

            releaseCamera();
        }
    }

    private static class OrientationTracker extends OrientationEventListener {

        /**
         * Starts at rotation 0, so the first event arriving at that rotation triggers nothing.
         */
        private int lastRotation = 0;

        private final WindowManager windowManager;
        private final Runnable onChange;

        private OrientationTracker(final Context context, final Runnable onChange, final int rate) {
            super(context, rate);

            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.onChange = onChange;
        }

        @Override
        public void onOrientationChanged(final int orientation) {
            int currentOrientation = windowManager.getDefaultDisplay().getRotation();

            // Sensor angles change often, but onChange runs only when the display rotation itself
            // differs. Tilting the device without rotating the UI does nothing.
            if (currentOrientation != lastRotation) {
                onChange.run();
                lastRotation = currentOrientation;
            }
        }
    }
}
