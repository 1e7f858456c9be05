/*
 * Built on BasePresenter, onUpdate wires four streams, each through a small consumer: mute state
 * goes straight to the view, connection status to handleStatus, media-started to handleRefresh and
 * busy state to handleUpdate. The video-muted flag in the session's room store is shared state:
 * toggleSound writes it and handleStatus applies it again on each connect. stop mutes the service
 * without touching that flag.
 */
package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.session.BusyState;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.FrameSize;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

/**
 * Keeps the video controls in step with connection state, mute state, media-started state and busy
 * state, and toggles the camera pause.
 */
public class VideoControlsPresenter extends BasePresenter {
    private static final String TAG = VideoControlsPresenter.class.getSimpleName();

    @NonNull
    private final AnalyticsTracker logger;
    @NonNull
    private final ServiceFacade videoRepository;
    @NonNull
    private final SessionState settings;
    @NonNull
    private final RoomSessionFacade mediaService;
    @NonNull
    private final BusyState statusRepository;
    @NonNull
    private final VideoControlsView view;

    public VideoControlsPresenter(
        @NonNull ConnectionHub connectionRepository,
        @NonNull Scheduler scheduler,
        @NonNull ServiceFacade videoRepository,
        @NonNull SessionState settings,
        @NonNull RoomSessionFacade mediaService,
        @NonNull BusyState statusRepository,
        @NonNull AnalyticsTracker logger,
        @NonNull VideoControlsView view
    ) {
        super(connectionRepository, scheduler);
        this.videoRepository = videoRepository;
        this.settings = settings;
        this.mediaService = mediaService;
        this.statusRepository = statusRepository;
        this.logger = logger;
        this.view = view;
    }

    @Override
    protected void onUpdate() {
        // The consumers only cast the item and forward it, so the four streams must emit
        // FrameSize, ConnectionState2, Boolean and Boolean, in that order.
        subscribe(videoRepository.observeStreamMuteState(), VideoControlsConsumer.create(view));
        subscribe(mediaService.observeConnectionStatus(), VideoStatusConsumer.create(this));
        subscribe(videoRepository.observeMediaStarted(), VideoToggleConsumer.create(this));
        subscribe(statusRepository.observe(), VideoResultConsumer.create(this));
    }

    void handleStatus(ConnectionState2 state) {
        // Any state for which isConnected is false hides the whole controls view.
        if (state.isConnected()) {
            view.setVisible(true);
            view.hide();
            // On connect, the video-muted setting saved in the room store is applied to the service
            // again.
            videoRepository.setVideoMuted(settings.getRoomStore().isValue());
        } else {
            view.setVisible(false);
        }
    }

    /**
     * The value only decides whether to refresh, and the shown state is read fresh from the
     * repository, where it may be null. A null update throws when it is unboxed.
     */
    final void handleRefresh(Boolean update) {
        if (update) {
            view.showMedia(videoRepository.getStreamMuteState());
        }
    }

    void handleUpdate(Boolean shouldShow) {
        // On phones the method returns before it touches the player. On a tablet the player is
        // shown only in landscape with shouldShow true; for example, a tablet in portrait with
        // shouldShow true hides it.
        if (!AppUtils.isTablet(view.getContext())) {

            return;
        }

        if (AppUtils.isLandscape(view.getContext()) && shouldShow) {
            view.showPlayer();
        } else {
            view.hidePlayer();
        }
    }

    @Override
    public void stop() {
        super.stop();
        // On stop, video is muted whenever still connected, whatever the saved setting
        // was.
        if (videoRepository.isConnected()) {
            // The saved room-store flag stays as it was, so the next connect applies the user's
            // choice again through handleStatus.
            videoRepository.setVideoMuted(true);
        }
    }

    public void toggleSound() {
        final FrameSize userInfo = videoRepository.getStreamMuteState();
        // With no current state, nothing is tracked, stored or applied.
        if (userInfo == null) return;
        // The new state is the inverse of the current one; it is tracked, stored and applied.
        final boolean isMuted = !userInfo.isPaused();
        // Example: a state with isPaused false gives isMuted true, so the tracker, the room store
        // and the service all receive true.
        logger.trackCameraPause(isMuted);
        settings.getRoomStore().setValue(isMuted);
        videoRepository.setVideoMuted(isMuted);
    }

    /**
     * Extends ContextProvider because handleUpdate needs a Context for its tablet and landscape
     * checks.
     */
    interface VideoControlsView extends ContextProvider {
        void setVisible(boolean isVisible);

        void showPlayer();

        void hidePlayer();

        void showMedia(@Nullable FrameSize frameSize);

        void hide();
    }
}
