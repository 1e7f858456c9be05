/*
 * Hosts a video pool view inside a fragment: when the view is created it builds a
 * DropActionHandler from app-wide managers and the root's pool view, then forwards start, stop,
 * pause and resume to it. The fullscreen flag is read from XML attributes in onInflate, which
 * Android calls before the view is created, and it decides both the inflated layout and the
 * handler's mode. Requests from the handler to activate, deactivate, query or release go through
 * the listener to a VideoController that the host supplies in bindController. Drops switch the
 * pool to the ROOM section, then go to the component's drop handler.
 */
package com.belvinor.chat.assemble.presentation.room.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.base.presenter.BasePresenter;
import com.belvinor.chat.assemble.app.injection.AppComponent;
import com.belvinor.chat.assemble.presentation.room.selfie.SelfiePreviewModel;
import com.belvinor.chat.domain.screen.section.Section;
import com.belvinor.chat.domain.media.drop.DropData;
import com.belvinor.chat.domain.event.EventData;
import com.belvinor.chat.uicommon.BaseFragment;

import java.util.List;

public class VideosFragment extends BaseFragment<BasePresenter> {

    private static final String TAG = VideosFragment.class.getSimpleName();

    /**
     * Null until createView runs, so the lifecycle overrides and the public getters below depend
     * on the view having been created.
     */
    private DropActionHandler videoPool;

    /**
     * Filled by bindController; every listener callback dereferences it, so the callbacks assume
     * binding has already happened.
     */
    private VideoController controller;

    private boolean fullscreen;

    @NonNull
    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment is not inflated from XML, or the attribute is missing, fullscreen
        // stays false and the regular layout is used.
        View root = inflater.inflate(fullscreen ? Resources2.LayoutRes.room_videos_fragment_fullscreen : Resources2.LayoutRes.room_videos_fragment, container, false);

        AppComponent appComponent = AppComponent.getInstance();
        videoPool = new DropActionHandler(
                appComponent.videoManager(),
                appComponent.cameraManager(),
                appComponent.userManager(),
                appComponent.roomManager(),
                appComponent.settingsManager(),
                appComponent.imageLoader(),
                getComponent().getDropHandler(),
                root.findViewById(Resources2.IdRes.room_video_pool),
                requireContext(), listener,
                fullscreen
        );

        return root;
    }

    /**
     * Initialised with the instance, so it already exists when createView hands it to the
     * DropActionHandler constructor.
     */
    private final DropActionHandler.DropListener listener = new DropActionHandler.DropListener() {

        @Override
        public void activate() {
            controller.activate();
        }

        @Override
        public void deactivate() {
            controller.deactivate();
        }

        @Override
        public boolean isActive() {
            return controller.isActive();
        }

        @Override
        public void release() {
            controller.release();
        }

        @Override
        public void onDrop(@NonNull DropData data) {
            // The section is set on the pool before the data goes to the same drop handler that
            // the pool itself was built with.
            videoPool.setSection(Section.ROOM);
            getComponent().getDropHandler().handleDrop(data);
        }
    };

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // The TypedArray must be recycled once read; an absent isFullscreen attribute yields
        // false.
        TypedArray a = context.obtainStyledAttributes(attrs, Resources2.Styleables.VideosFragment);
        fullscreen = a.getBoolean(Resources2.Styleables.VideosFragment_isFullscreen, false);
        a.recycle();
    }

    @Override
    protected void bindController() {
        // The host must implement ControllerProvider, otherwise the cast throws
        // ClassCastException.
        controller = ((VideoController.ControllerProvider) getListenerHost()).getController();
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

    public void setVideo(EventData ep) {
        videoPool.setEvent(ep);
    }

    public int getCurrentPosition() {
        return videoPool.getCurrentPosition();
    }

    public int getViewHeight() {
        View view = getView();
        // Returns 0 when there is no view yet or it has been destroyed, and also before the first
        // layout pass has measured it.
        return view != null ? view.getHeight() : 0;
    }

    @NonNull
    public List<SelfiePreviewModel> getPreviews() {
        return videoPool.getPreviews();
    }

    /**
     * Contract the host provides; the fragment's listener maps each of these calls one-to-one from
     * the pool's DropListener.
     */
    public interface VideoController {

        void activate();

        void deactivate();

        boolean isActive();

        void release();

        interface ControllerProvider {

            @NonNull
            VideoController getController();
        }
    }
}
