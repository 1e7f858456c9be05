/*
 * Drives one video view for a room URL held in videoUrl. setName or setSelected clear the old
 * subscriptions, reset the view and call onUpdate, which subscribes to the room's frames and
 * session state only when a URL is set. Frames reach applySchedulers on the main thread and set
 * the media source, while Session updates reach updatePlaybackStatus, which sets the title and the
 * view flags for the phase and records errors. The user actions show, hide and isVisible turn that
 * state into VideoActionListener calls or a room restart.
 */
package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.Session;
import com.fenrera.solmeria.media.play.VideoFrame2;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class VideoPlayerPresenter extends BasePresenter implements VideoInfoView {

    private static final String TAG = VideoPlayerPresenter.class.getSimpleName();

    @NonNull
    private final ServiceFacade playbackController;
    @NonNull
    private final VideoView view;

    @Nullable
    private String videoUrl = null;
    @Nullable
    private Buddy currentVideo = null;
    /**
     * Recomputed by resetView as "no URL"; it starts true, so isEmpty reports true before any name
     * is set.
     */
    private boolean videoMissing = true;
    private boolean paused = false;
    /**
     * Mirrors the last value pushed to view.setPlaying; setOverlayVisible calls the view only when
     * this changes.
     */
    private boolean overlayVisible = false;
    /**
     * Set by the error phases and cleared by resetView and the other phases; while true, show
     * restarts the room.
     */
    private boolean hasError = false;
    private boolean autoPlayEnabled = true;

    /**
     * Never null: the constructor and setListener fall back to an Adapter when no listener is
     * given.
     */
    @NonNull
    private VideoActionListener player;

    public VideoPlayerPresenter(@NonNull ConnectionHub connectionHub,
                                @NonNull Scheduler scheduler, @NonNull ServiceFacade playbackController,
                                @NonNull VideoView view) {
        super(connectionHub, scheduler);
        this.playbackController = playbackController;
        this.view = view;

        player = new VideoActionListener.Adapter();
    }

    @Override
    public void start() {
        // The view is brought in line with the current URL before the base start runs.
        resetView();

        super.start();
    }

    @Override
    public void stop() {
        super.stop();

        setOverlayVisible(false);
    }

    @Override
    protected void onUpdate() {
        // With no URL nothing is subscribed; frame errors go to errorHandler, and state updates
        // use the base subscribe helper.
        if (!TextUtils.isEmpty(videoUrl)) {
            addSubscription(playbackController.observeRoomFrames(videoUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PlayerOpenConsumer.create(this),

                            errorHandler()));
            subscribe(playbackController.observeRoomState(videoUrl), PlayerStatusConsumer.create(this));
        }
    }

    void applySchedulers(VideoFrame2 frame) {
        // Null frames are ignored; the first real frame turns the playing flag off if it is on
        // before the media source is set.
        if (frame != null) {
            if (overlayVisible) {
                setOverlayVisible(false);
            }
            view.setMediaSource(frame);
        }
    }

    @Override
    public void setName(@Nullable String name) {
        // The old URL's streams are dropped first, so their updates cannot reach the view after
        // the switch.
        clearSubscriptions();

        videoUrl = name;
        resetView();
        onUpdate();
    }

    @Override
    public void setSelected(boolean value) {
        paused = value;
        // Only true has an effect: it drops the URL, so the view resets as empty and onUpdate
        // subscribes nothing; false just records the flag and keeps the current URL.
        if (paused) {
            clearSubscriptions();

            videoUrl = null;
            resetView();
            onUpdate();
        }
    }

    @Nullable
    @Override
    public String getName() {
        return videoUrl;
    }

    @Override
    public boolean isEmpty() {
        return videoMissing;
    }

    @NonNull
    @Override
    public String getDefaultName() {
        // Prefers the name from the last session, then the URL, then ""; resetView clears the
        // session, so after a name change the URL is shown until a new status arrives.
        return currentVideo == null
                ? videoUrl == null
                ? "" : videoUrl
                : currentVideo.getDisplayName();
    }

    @Override
    public boolean isActive() {
        return paused;
    }

    @Override
    public boolean isVisible() {
        boolean canPlay = false;
        // Playable only with auto-play on, a URL set and not paused; as a side effect it sends
        // onTitle(videoUrl) to the listener, so each true result also notifies it.
        if (autoPlayEnabled && !isEmpty() && !isActive()) {
            canPlay = true;
            player.onTitle(videoUrl);
        }
        return canPlay;
    }

    @Override
    public void show() {
        // Paused sends onPlay, an empty URL sends onStop, and otherwise the listener gets
        // onMessage(videoUrl).
        if (isActive()) {
            player.onPlay();
        } else {
            if (!TextUtils.isEmpty(videoUrl)) {
                // After an error, the next show retries through restartRoom instead of notifying the
                // listener.
                if (hasError) {
                    playbackController.restartRoom(videoUrl);
                } else {
                    player.onMessage(videoUrl);
                }
            } else {
                player.onStop();
            }
        }
    }

    @Override
    public void hide() {
        // Without a URL nothing is sent.
        if (!TextUtils.isEmpty(videoUrl)) {
            player.onSelect(videoUrl);
        }
    }

    @Override
    public void setListener(@Nullable VideoActionListener listener) {
        this.player = listener == null ? new VideoActionListener.Adapter() : listener;
    }

    @Override
    public void setFavorite(boolean value) {
        autoPlayEnabled = value;
    }

    @Override
    public void dismiss() {
        // getName can be null here when no URL is set.
        playbackController.closeRoom(getName());
    }

    private void resetView() {
        // Example: with URL "" the view is hidden, the overlay is shown unless paused, and the
        // playing flag goes off; with a URL the view is visible and the playing flag goes on.
        videoMissing = TextUtils.isEmpty(videoUrl);
        currentVideo = null;
        view.setVisible(!videoMissing);
        view.reset();
        hasError = false;
        view.setEnabled(paused);
        view.setOverlayVisible(videoMissing && !paused);
        setOverlayVisible(!videoMissing);
        view.setMuted(false);
        view.setFullscreen(false);
    }

    private void setOverlayVisible(boolean value) {
        // Compared first, so repeated calls with the same value do not call view.setPlaying again.
        if (overlayVisible != value) {
            overlayVisible = value;
            view.setPlaying(overlayVisible);
        }
    }

    void updatePlaybackStatus(Session status) {
        // The buddy and title are refreshed for every phase, including ones the switch ignores.
        currentVideo = status.getBuddy();
        view.setTitle(currentVideo.getDisplayName());

        switch (status.getPhase()) {
            // Connecting phases clear any error, turn the playing flag on and leave mute and
            // fullscreen off.
            case INIT:
            case CONNECTING:
            case REQUEST_INFO:
                hasError = false;
                view.setOverlayVisible(false);
                setOverlayVisible(true);
                view.setMuted(false);
                view.setFullscreen(false);
                break;

            case PLAY:
                hasError = false;
                final boolean blocked = status.isBlocked();
                view.setOverlayVisible(false);
                // A blocked session turns the playing flag off and mutes the view; an unblocked
                // one leaves the flag as it was.
                if (blocked) {
                    setOverlayVisible(false);
                }
                view.setMuted(blocked);
                view.setFullscreen(false);
                break;

            case ERROR_INFO:
            case CONNECT_ERROR:
                // Recording the error makes the next show call restartRoom; fullscreen is turned
                // on only in these phases.
                hasError = true;
                view.setOverlayVisible(false);
                setOverlayVisible(false);
                view.setMuted(false);
                view.setFullscreen(true);
                break;

            default:
                break;
        }
    }
}
