/*
 * Shows the user's own camera preview. The preview layout is built in onInflate from the XML
 * attributes and returned as the fragment's view, while a CameraPresenter drives it through
 * CameraCallbacks. The presenter is combined with the base presenter through CompositePresenter. A
 * tap on the preview goes to the presenter, and a tap on the switch button is handled directly by
 * the layout. previewLayout is assigned only in onInflate, so createView expects the fragment to
 * have come from XML.
 */
package com.belvinor.chat.assemble.presentation.room.ui.video.camera;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvinor.chat.assemble.presentation.room.ui.RoomComponent;
import com.belvinor.chat.data.media.camera.CameraSessionFactory;
import com.belvinor.chat.data.media.camera.session.CameraSession;
import com.belvinor.chat.domain.media.camera.preview.PreviewSize;
import com.belvinor.chat.uicommon.BaseFragment;
import com.belvinor.chat.uicommon.CompositePresenter;
import com.belvinor.chat.uicommon.Presenter;

public class MyCameraPreviewFragment extends BaseFragment<RoomComponent> {

    /**
     * Kept in a field so LayoutClickHandler can forward preview taps to it.
     */
    private CameraPresenter presenter = null;
    private MyCameraPreviewLayout previewLayout;

    @Override
    public void onInflate(@NonNull Context context, @NonNull AttributeSet attrs, @Nullable Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        previewLayout = new MyCameraPreviewLayout(context, attrs);
    }

    @Override
    protected View createView(@NonNull final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        apply(this::setClickListener, new LayoutClickHandler());
        return previewLayout;
    }

    private void setClickListener(MyCameraPreviewLayout.PreviewClickListener clickListener) {
        previewLayout.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    protected Presenter createPresenter() {
        presenter = new CameraPresenter(getComponent().cameraManager(), getComponent().roomManager(), getComponent().guestModeManager(), getComponent().appStateManager(), new CameraCallbacks());

        return new CompositePresenter(presenter, super.createPresenter());
    }

    @Override
    public void onPause() {
        // Frees the camera session before the base pause runs. The layout then has no session
        // until initVideoRecorder supplies a new one.
        previewLayout.release();
        super.onPause();
    }

    public void requestPreviewBitmap(@NonNull CameraSession.PreviewBitmapCallback callback) {
        previewLayout.requestPreviewBitmap(callback);
    }

    /**
     * Preview taps go to the presenter's logic, while camera switching stays local to the layout.
     */
    private class LayoutClickHandler implements MyCameraPreviewLayout.PreviewClickListener {

        @Override
        public void onPreviewClick() {
            presenter.onPreviewClick();
        }

        @Override
        public void onSwitchClick() {
            previewLayout.updateCameraState();
        }
    }

    /**
     * View side of CameraPresenter; each call is translated into a preview layout operation.
     */
    private class CameraCallbacks implements CameraPresenter.PreviewView {

        @Override
        public void initVideoRecorder() {
            // Creates a fresh session on every call. setVideoRecorder tries to start it at once
            // and shows the switch button only when more than one camera exists.
            previewLayout.setVideoRecorder(CameraSessionFactory.create(requireContext(), getComponent().cameraManager()));
        }

        @Override
        public void setPreviewSize(@NonNull final PreviewSize size) {
            previewLayout.setPreviewSize(size);
        }

        @Override
        public void setPaused(final boolean paused) {
            previewLayout.setPaused(paused);
        }

        @Override
        public void setPreviewVisible(boolean visible) {
            // GONE removes the preview from layout entirely. Becoming visible also calls
            // startPreview, which marks the layout resumed so the camera can start once the
            // surface is ready.
            previewLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) { // start the preview once the layout is shown
                previewLayout.startPreview();
            }
        }

        @Override
        public void setGuestModeVisible(boolean isVisible) {
            previewLayout.setGuestModeVisible(isVisible);
        }
    }
}
