/*
 * Hosts a VideoPool that renders the room's videos into this fragment's layout, and passes the
 * pool's events on to callbacks supplied by the host. A fullscreen flag read from the fragment's
 * XML attributes chooses the layout and is also handed to the pool. The pool is built in
 * createView and dropped in onDestroyView, and the lifecycle overrides pass start, stop, pause and
 * resume on to it. The public accessors also read the pool, so they expect a live view. Callbacks
 * are fetched from the listener host when the presenter is created.
 */
package com.belvinor.chat.assemble.presentation.room.ui.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvinor.chat.assemble.R;
import com.belvinor.chat.assemble.presentation.room.ui.RoomComponent;
import com.belvinor.chat.assemble.presentation.room.ui.selfie.SelfiePreviewModel;
import com.belvinor.chat.domain.media.video.VideoRequestModel;
import com.belvinor.chat.domain.source.Source;
import com.belvinor.chat.domain.userinfo.UserInfo;
import com.belvinor.chat.uicommon.BaseFragment;
import com.belvinor.chat.uicommon.Presenter;

import java.util.List;

public class VideosFragment extends BaseFragment<RoomComponent> {
    private static final String TAG = VideosFragment.class.getSimpleName();

    /**
     * Contract the host fulfils; it is reached through CallbacksProvider on the listener host.
     */
    public interface Callbacks {
        void onVideoShown();
        void onVideoHidden();
        boolean canShowVideo();
        void onVideoRemoved();

        public interface CallbacksProvider {
            @NonNull
            Callbacks getCallbacks();
        }
    }

    private boolean fullscreen;
    private VideoPool videoPool;

    private Callbacks callbacks;

    /**
     * Bridges pool events to the host callbacks. Shown and hidden events are ignored once
     * onDestroyView has cleared videoPool, so late events from a discarded pool do not reach the
     * host.
     */
    private final VideoPool.VideoPoolListener poolListener = new VideoPool.VideoPoolListener() {
        @Override
        public void onVideoShown() {
            if (videoPool == null) {
                return;
            }

            callbacks.onVideoShown();
        }

        @Override
        public void onVideoHidden() {
            if (videoPool == null) {
                return;
            }

            callbacks.onVideoHidden();
        }

        @Override
        public boolean canShowVideo() {
            return callbacks.canShowVideo();
        }

        @Override
        public void onVideoRemoved() {
            callbacks.onVideoRemoved();
        }

        @Override
        public void onVideoRequest(VideoRequestModel requestModel) {
            // Marks the pool's source as the room before handing the request to the component's
            // shared request handler.
            videoPool.setSource(Source.ROOM);
            getComponent().videoRequestHandler().handle(requestModel);
        }
    };

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Fragments never inflated from XML keep fullscreen false and get the regular layout.
        final View rootView = inflater.inflate(fullscreen ? R.layout.room_videos_fragment_fullscreen : R.layout.room_videos_fragment, container, false);

        // A new pool is created on each createView and bound to the room_video_pool container of
        // the freshly inflated root.
        videoPool = new VideoPool(
                getComponent().videoManager(), getComponent().roomManager(), getComponent().userManager(), getComponent().settingsManager(), getComponent().imageLoader(), getComponent().permissionManager(), getComponent().networkManager(),
                getComponent().videoRequestHandler(),
                (ViewGroup)rootView.findViewById(R.id.room_video_pool), requireContext(), poolListener, fullscreen);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the pool is what makes the listener drop shown and hidden events after the view
        // is gone.
        videoPool = null;
    }

    @Override
    public void onInflate(@NonNull final Context context, @NonNull final AttributeSet attrs, @Nullable final Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // isFullscreen defaults to false when the attribute is absent. The TypedArray must be
        // recycled once it has been read.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VideosFragment);

        this.fullscreen = attributes.getBoolean(R.styleable.VideosFragment_isFullscreen, false);
        attributes.recycle();
    }

    @Override
    @NonNull
    protected Presenter createPresenter() {
        // The listener host must implement CallbacksProvider, or the cast throws
        // ClassCastException.
        callbacks = ((Callbacks.CallbacksProvider) getListenerHost()).getCallbacks();

        return super.createPresenter();

    }

    @Override
    public void onStart() {
        super.onStart();

        videoPool.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        videoPool.stop();
    }

    @Override
    public void onPause() {
        super.onPause();

        videoPool.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        videoPool.resume();
    }

    public void updateUserInfo(final UserInfo userInfo) {
        videoPool.updateUserInfo(userInfo);
    }

    public int getVideoCount() {
        return videoPool.getVideoCount();
    }

    public int getViewHeight() {
        final View view = getView();
        // Returns 0 before the view exists or after it is destroyed.
        return view == null ? 0 : view.getHeight();
    }

    @NonNull
    public List<SelfiePreviewModel> getSelfiePreviews() {
        return videoPool.getSelfiePreviews();
    }


}
