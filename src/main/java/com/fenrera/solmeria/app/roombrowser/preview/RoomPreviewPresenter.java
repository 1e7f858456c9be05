/*
 * Drives the room preview: the preview is shown only while the session reports a connected room
 * and the room-order list is non-empty, it auto-advances every two seconds, and it opens the
 * connected room when the view's visibilityChanges stream first emits. onUpdate wires three
 * streams through small consumer classes back into setRoomInfo, setRoomNames and handleUpdate, and
 * the first two both recompute visibility through updateLoading. start and stop bracket the
 * auto-advance timer, and the swipe callbacks stop it during a drag and restart it once the pager
 * settles. refreshSubscription is the shared marker of whether a timer is live.
 */
package com.fenrera.solmeria.app.roombrowser.preview;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoomPreviewPresenter extends BasePresenter implements ConnectedRoomPreview.PreviewSwipeListener {
    private final RoomSessionFacade roomStore;
    private final ServiceFacade previewSettings;
    private final AnalyticsTracker mediaController;

    private final RoomPreviewView view;

    /**
     * Holds the connected flag from the latest connection state; the preview is shown only when
     * this is true and roomNames is non-empty.
     */
    private boolean roomLoaded = false;
    private List<String> roomNames = new ArrayList<>();

    /**
     * Handle of the auto-advance interval; null means no timer is running, which is what onSettled
     * checks before restarting it.
     */
    private Subscription refreshSubscription = null;

    public RoomPreviewPresenter(@NonNull ConnectionHub connectionHub,
                                @NonNull Scheduler uiContext,
                                @NonNull RoomSessionFacade roomStore,
                                @NonNull ServiceFacade previewSettings,
                                @NonNull AnalyticsTracker mediaController,
                                @NonNull RoomPreviewView view) {
        super(connectionHub, uiContext);
        this.roomStore = roomStore;
        this.previewSettings = previewSettings;
        this.mediaController = mediaController;
        this.view = view;
    }

    @Override
    protected void onUpdate() {
        // The consumers route emissions back into setRoomInfo and setRoomNames, so each of these
        // streams reaches updateLoading.
        subscribe(roomStore.observeConnectionStatus(), PreviewStateConsumer.create(this));
        subscribe(previewSettings.observeRoomOrder(), PreviewListConsumer.create(this));
        // The view emits on each tap of a preview frame; only the first one reaches handleUpdate,
        // which then tries to open the current room.
        addSubscription(view.visibilityChanges().take(1).subscribe(PreviewFlagConsumer.create(this)));
    }

    void setRoomInfo(ConnectionState2 room) {
        // Visibility is recomputed after each input, so the result is correct whichever of the two
        // streams emits first.
        roomLoaded = room.isConnected();
        updateLoading();
    }

    void setRoomNames(List<String> names) {
        roomNames = names;
        view.setRooms(roomNames);
        updateLoading();
    }

    /**
     * The Boolean is ignored; any emission leads to the same openRoom attempt.
     */
    void handleUpdate(Boolean value) {
        openRoom();
    }

    @Override
    public void start() {
        super.start();
        startTimer();
        view.pausePreviews();
    }

    @Override
    public void stop() {
        super.stop();
        // cancelTimer also nulls the handle, so a later onSettled can start a fresh timer.
        cancelTimer();
        view.resumePreviews();
    }

    public void mute() {
        previewSettings.setAudioMuted(false);
    }

    public void unmute() {
        previewSettings.setAudioMuted(true);
    }

    @Override
    protected void clearSubscriptions() {
        super.clearSubscriptions();
        // Also stops the auto-advance timer, which startTimer subscribes directly instead of
        // registering it with the base class.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();

        }
    }

    @Override
    public void onDismissRequested() {
        roomStore.closeSession();
    }

    @Override
    public void onDragStarted() {
        // Stops auto-advance so that showNext does not fire while the user is dragging.
        cancelTimer();
    }

    @Override
    public void onSettled() {
        // Restarts only when no timer is live, so two intervals never run at once and advance the
        // preview twice per period.
        if (refreshSubscription == null) {
            startTimer();
        }
    }


    public void openRoom() {
        // Uses the session's connected room rather than the page shown; when it is null, nothing
        // is tracked and no room is selected.
        final String roomName = roomStore.getConnectedRoom();
        if (roomName != null) {
            mediaController.trackRoomJoinFromPreview();
            view.selectRoom(roomName);
        }
    }

    void onTimerTick(Long tick) {
        view.showNext();
    }

    private void updateLoading() {
        // For example, connected with an empty list hides the preview, and connected with one name
        // shows it; a disconnected state hides it whatever the list holds.
        if (roomLoaded && !roomNames.isEmpty()) {
            view.setPreviewVisible(true);
        } else {
            view.setPreviewVisible(false);
        }
    }

    private void startTimer() {
        // The first tick arrives 2000 ms after subscribing and then one every 2000 ms; errors go
        // to the base class's errorHandler.
        refreshSubscription = applySchedulers(Observable.interval(2000L, TimeUnit.MILLISECONDS))
                .subscribe(PreviewTimerConsumer.create(this), errorHandler());
    }

    private void cancelTimer() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();

            // Clearing the handle marks the timer as stopped for onSettled and makes repeated
            // cancels no-ops.
            refreshSubscription = null;
        }
    }
}
