/*
 * Shows a prompt asking for microphone and camera access. Its close, microphone and camera buttons
 * forward clicks to a Listener, and the two setters let the caller show which access is already
 * granted. The listener defaults to NoOp, so clicks made before setListener are ignored without
 * any null checks.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.util.DensityUtils;

public class StreamPermissionsView extends FrameLayout {

    /**
     * Starts as NoOp, and setListener accepts only non-null values, so click handlers can call it
     * without checking for null.
     */
    @NonNull
    private Listener listener = new Listener.NoOp();
    private ViewHolder holder;

    public StreamPermissionsView(@NonNull Context context) {
        this(context, null, 0);
    }

    public StreamPermissionsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamPermissionsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(Resources2.LayoutRes.view_stream_permissions, this, true);

        if (!isInEditMode()) {
            holder = new ViewHolder(this);
            // Each lambda reads this.listener when the click happens, so replacing the listener
            // later takes effect for all three buttons.
            holder.closeButton.setOnClickListener(view -> this.listener.onClose());
            holder.microphoneButton.setOnClickListener(view -> this.listener.onMicrophoneAccessRequested());
            holder.cameraButton.setOnClickListener(view -> this.listener.onCameraAccessRequested());
        }
    }

    public void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    /**
     * Granted disables the request button and shows the granted indicator. Not granted re-enables
     * the button and hides the indicator with GONE. Needs holder, which is set only outside edit
     * mode.
     */
    public void setMicrophoneAccessGranted(boolean isGranted) {
        holder.microphoneButton.setEnabled(!isGranted);
        holder.microphoneGranted.setVisibility(isGranted ? VISIBLE : GONE);
    }

    /**
     * Mirrors setMicrophoneAccessGranted for the camera button and its granted indicator.
     */
    public void setCameraAccessGranted(boolean isGranted) {
        holder.cameraButton.setEnabled(!isGranted);
        holder.cameraGranted.setVisibility(isGranted ? VISIBLE : GONE);
    }

    public interface Listener {
        void onClose();
        void onMicrophoneAccessRequested();
        void onCameraAccessRequested();

        /**
         * Ignores every event; used as the default listener.
         */
        class NoOp implements Listener {

            @Override
            public void onClose() {

            }

            @Override
            public void onMicrophoneAccessRequested() {

            }

            @Override
            public void onCameraAccessRequested() {

            }

        }
    }

    private class ViewHolder {
        private final View closeButton;
        private final View microphoneButton;
        private final View cameraButton;
        private final View microphoneGranted;
        private final View cameraGranted;

        public ViewHolder(@NonNull View parent) {
            closeButton = DensityUtils.findView(parent, Resources2.IdRes.stream_permissions_close);
            microphoneButton = DensityUtils.findView(parent, Resources2.IdRes.stream_permissions_allow_microphone_access);
            cameraButton = DensityUtils.findView(parent, Resources2.IdRes.stream_permissions_allow_camera_access);
            microphoneGranted = DensityUtils.findView(parent, Resources2.IdRes.stream_permissions_microphone_access_granted);
            cameraGranted = DensityUtils.findView(parent, Resources2.IdRes.stream_permissions_camera_access_granted);
        }
    }
}
