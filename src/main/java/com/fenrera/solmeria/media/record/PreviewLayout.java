/*
 * Hosts a camera preview in a fixed-aspect-ratio frame, stacking a SurfaceView (a
 * CircularSurfaceView in circular mode), a busy message, a VideoPauseView and a camera-switch
 * strip along the bottom. The preview starts only when three things are all true, in any order:
 * the surface has been created, onResume has been called, and a RecordPreview controller has been
 * set. Each of those events calls tryStartPreview, which starts the controller only once.
 * Destroying the surface or calling release stops the controller, detaches its listener and drops
 * it, so a new controller must be set before the preview can run again. Clicks are forwarded to a
 * PreviewListener, which defaults to a do-nothing implementation.
 */
package com.fenrera.solmeria.media.record;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.layout.FixedAspectRatioFrameLayout;
import com.fenrera.solmeria.app.room.video.VideoPauseView;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.build.Styleables;
import com.fenrera.solmeria.common.struct.FrameSize;

public class PreviewLayout extends FixedAspectRatioFrameLayout {
    private static final String LOG_TAG = PreviewLayout.class.getSimpleName();
    @NonNull
    private final SizeListener sizeListener;
    private boolean useCircularView = false;
    private SurfaceView surfaceView;
    private TextView messageView = null;
    private VideoPauseView pauseView = null;
    private FrameLayout switchContainer = null;
    /**
     * Remembered so that leaving the busy state restores the pause view's visibility.
     */
    private boolean pauseViewVisible = false;
    @Nullable
    private RecordPreview cameraController = null;
    @Nullable
    private SurfaceHolder surfaceHolder;
    /**
     * Guards against starting the controller twice; releaseCamera clears it.
     */
    private boolean previewStarted;
    @NonNull
    private PreviewListener listener = new PreviewListener.EmptyPreviewListener();
    /**
     * Set by surfaceCreated and not reset on destroy; after a destroy, the null surfaceHolder is
     * what blocks a restart.
     */
    private boolean surfaceReady = false;
    private boolean started = false;

    public PreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public PreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        boolean isCircular = false;

        // Must be assigned before buildViews, because the field is final and non-null.
        sizeListener = this::adjustAspectRatio;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.PreviewLayout);

            try {
                // Attribute index 0 of the PreviewLayout styleable selects circular mode,
                // defaulting to false; recycle runs even if reading throws.
                isCircular = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }

        buildViews(context, isCircular);
    }

    public PreviewLayout(@NonNull Context context, boolean isCircular) {
        super(context);
        sizeListener = this::adjustAspectRatio;
        buildViews(context, isCircular);
    }

    /**
     * @return Inset of the visible circle for a circular view and 0 for not-circular
     */
    public int getCircleRadius() {
        if (surfaceView instanceof CircularSurfaceView) {
            // The float inset is truncated, so 50.7 becomes 50.
            return (int) ((CircularSurfaceView) surfaceView).getInset();
        }

        return 0;
    }

    public void setListener(@Nullable PreviewListener listener) {
        this.listener = listener != null ? listener : new PreviewListener.EmptyPreviewListener();
    }

    public void setCameraController(@Nullable RecordPreview controller) {
        cameraController = controller;
        // Can start the preview at once if the surface is ready and onResume has already run.
        tryStartPreview();

        // The switch strip appears only when the controller reports more than one camera; a null
        // controller hides it.
        switchContainer.setVisibility(cameraController != null && cameraController.getCameraCount() > 1
                ? VISIBLE : GONE);
    }

    public void setPauseVisible(boolean visible) {
        pauseViewVisible = visible;
        pauseView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void applyCurrentSize() {
        if (cameraController != null) {
            // Uses the mute state of the room stream; nothing is done when there is none.
            FrameSize userSize = SessionManager.getInstance().getServiceFacade().getStreamMuteState();

            if (userSize != null) {
                cameraController.setRecordFlags(userSize.isOneShot(), userSize.isRecording());
            }
        }
    }

    public void release() {
        releaseCamera();
    }

    /**
     * Switches to the next camera, and shows the busy message when it can't be opened.
     */
    public void toggleBusyState() {
        if (cameraController != null) {
            // On success, the busy message is hidden and the pause view is restored; on failure,
            // or with no controller, the message and a toast are shown.
            if (cameraController.switchCamera()) {
                showPreviewState(false);
            } else {
                showPreviewState(true);
            }
        } else {
            showPreviewState(true);
        }
    }

    public void requestCamera(@NonNull RecordPreview.BitmapCallback callback) {
        if (cameraController != null) {
            cameraController.captureBitmap(callback);
        } else {
            // With no controller, the callback gets null at once.
            callback.onBitmap(null);
        }
    }

    public void onResume() {
        // Nothing in this class sets started back to false.
        started = true;
        tryStartPreview();
    }

    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.stop();
            // The listener is detached before the reference is dropped.
            cameraController.setListener(null);
            cameraController = null;
        }

        // Reset even without a controller, so the next controller can start.
        previewStarted = false;
    }

    private void buildViews(@NonNull Context context, boolean isCircular) {
        useCircularView = isCircular;
        surfaceView = isCircular ? new CircularSurfaceView(context) : new SurfaceView(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

        if (!isInEditMode()) {
            // Skipped in layout editors, where isInEditMode is true.
            surfaceView.setZOrderMediaOverlay(true);
        }

        // The surface callback drives starting on create and releasing on destroy.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        surfaceView.setWillNotDraw(false);
        addView(surfaceView, params);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        messageView.setShadowLayer(4.0f, 0, 0, 0x05050500);
        messageView.setLines(3);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        pauseView = new VideoPauseView(getContext());

        if (isCircular) {
            pauseView.setCircular(true);
        }

        addView(pauseView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        switchContainer = new FrameLayout(getContext());
        switchContainer.setOnClickListener(this::onSwitchCameraClick);
        switchContainer.setVisibility(GONE);

        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_switch_camera));
        switchContainer.addView(icon, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // A 32 dp strip across the bottom; clicking it calls onSwitchCameraClick.
        addView(switchContainer, new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(32.0f),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // aspectWidth and aspectHeight come from the superclass and hold whatever ratio it has at
        // construction; a circular view with a portrait ratio gets 5 dp of extra bottom padding.
        if (useCircularView && (aspectWidth < aspectHeight)) {
            switchContainer.setPadding(0, 0, 0, ViewUtils.dpToPx(5.0f));
        }

        // A click anywhere else on the layout asks the listener to start.
        setOnClickListener(this::onPreviewClick);
    }

    void onSwitchCameraClick(View view) {
        // The listener switches the camera, through toggleBusyState.
        listener.onStopRequested();
    }

    void onPreviewClick(View v) {
        listener.onStartRequested();
    }

    public interface PreviewListener {
        void onStartRequested();
        void onStopRequested();

        class EmptyPreviewListener implements PreviewListener {
            @Override
            public void onStartRequested() {
                // Nothing to do
            }

            @Override
            public void onStopRequested() {
                // Nothing to do
            }
        }
    }

    public interface SizeListener {
        void onSizeChosen(Camera.Size size);
    }

    private void showPreviewState(final boolean busy) {
        if (busy) {
            messageView.setVisibility(VISIBLE);
            pauseView.setVisibility(GONE);
            // The toast is shown every time the busy state is entered.
            showBusyToast();
        } else {
            messageView.setVisibility(GONE);
            pauseView.setVisibility(pauseViewVisible ? VISIBLE : GONE);
        }
    }

    private void showBusyToast() {
        Toast.makeText(getContext(), R.string.err_camera_busy_toast, Toast.LENGTH_LONG).show();
    }

    void adjustAspectRatio(Camera.Size size) {
        // Circular views keep their current ratio no matter which camera size is chosen.
        if (!useCircularView) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Only when both the display and the size are landscape is the size used as is; for
            // example, a size of 640 by 480 on a portrait display gives a 480 by 640 ratio.
            if (metrics.heightPixels < metrics.widthPixels && size.height < size.width) {
                setAspectRatio(size.width, size.height);
            } else {
                setAspectRatio(size.height, size.width);
            }

            requestLayout();
        }
    }

    private void tryStartPreview() {
        if (surfaceReady && started && cameraController != null && surfaceHolder != null && !previewStarted) {
            // start reports whether the preview began; on failure the busy state is shown and
            // previewStarted stays false, so a later event retries.
            previewStarted = cameraController.start(surfaceHolder, sizeListener, useCircularView);
            showPreviewState(!previewStarted);
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            surfaceReady = true;
            tryStartPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (cameraController != null) {
                // Passes the new surface dimensions to the controller, if one is set.
                cameraController.onSurfaceChanged(width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            // The controller is dropped along with the surface, so a new one must be set
            // afterwards.
            releaseCamera();
        }
    }
}
