/*
 * Hosts the camera preview for a live broadcast. A TextureView fills the view, and its surface
 * lifecycle is forwarded to a LiveStreamer built from the app-wide stream session, config and
 * events. The streamer asks SessionCallbacks to open a camera session on the texture, and the live
 * state changes it reports are handed to stateSubject for observeState. The streamer is also the
 * SDK listener this view gives its host, and the public preview and release calls are plain
 * forwards to it.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.stream;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solmeria.live.camera.CameraSession;
import com.solmeria.live.common.CameraFacing;
import com.solmeria.live.common.Size;
import com.belvinor.chat.assemble.app.base.sdk.SdkListenerHost;
import com.belvinor.chat.assemble.app.di.AppComponent;
import com.belvinor.chat.uicommon.sdk.SdkListener;
import com.belvinor.chat.utils.ActivityTracker;

import java.util.Collections;
import java.util.List;

import io.reactivex.ab;
import io.reactivex.m.b;

public class LiveStreamView extends FrameLayout implements SdkListenerHost {

    private static final String TAG = LiveStreamView.class.getSimpleName();

    @NonNull
    private final TextureView textureView;
    @NonNull
    private final b<Boolean> stateSubject = b.a(false);

    private LiveStreamer streamer;

    public LiveStreamView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LiveStreamView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveStreamView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textureView = new TextureView(context);
        // Match-parent params stretch the preview over the whole layout.
        textureView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        textureView.setSurfaceTextureListener(new TextureListener());

        addView(textureView);

        // Skipped in the layout editor, leaving streamer null there.
        if (!isInEditMode()) {
            final AppComponent appComponent = AppComponent.getInstance();

            this.streamer = new LiveStreamer(
                    appComponent.getStreamSession(),
                    appComponent.getStreamConfig(),
                    appComponent.getStreamEvents(),
                    new SessionCallbacks()
            );
        }
    }

    @Override
    @NonNull
    public List<SdkListener> getSdkListenerList() {
        // The streamer itself is the only SDK listener this view contributes.
        return Collections.singletonList(streamer);
    }

    public void startPreview() {
        this.streamer.startPreview();
    }

    public void stopPreview() {
        this.streamer.stopPreview();
    }

    @NonNull
    public ab<Boolean> observeState() {
        return stateSubject.v();
    }

    public void release() {
        this.streamer.release();
    }

    private class SessionCallbacks implements LiveStreamer.SessionCallbacks {

        @Nullable
        @Override
        public CameraSession createSession(boolean frontCamera) {
            // Opening the camera needs an activity and its window manager; with no current
            // activity, or when open returns false, null goes back to the streamer.
            final Activity activity = ActivityTracker.getCurrentActivity();

            if (activity != null) {
                // 360 by 640 is the size requested from CameraSession.open; frontCamera picks
                // front or back facing.
                final Size defaultSize = new Size(360, 640);
                final CameraSession session = new CameraSession();
                if (session.open(activity, activity.getWindowManager(), defaultSize, textureView, frontCamera ? CameraFacing.front() : CameraFacing.back())) {
                    return session;
                }
            }

            return null;
        }

        @Override
        public void onSessionReleased() {
            // do nothing
        }

        @Override
        public void onLiveStateChanged(boolean live) {
            // Every live state change from the streamer is handed on to stateSubject.
            stateSubject.a_(live);
        }
    }

    private class TextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Forwards the texture's readiness to the streamer; size changes and frame updates
            // need no handling here.
            streamer.onSurfaceAvailable();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets TextureView release the surface texture after this call, so the
            // streamer is told first that the surface is gone.
            streamer.onSurfaceDestroyed();

            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) { }
    }
}
