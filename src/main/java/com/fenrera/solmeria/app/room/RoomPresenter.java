/*
 * Drives the room screen: start picks the first screen state, onUpdate ties two RoomSessionFacade
 * streams to onConnectionStateChanged and onRoomChanged, and the public on* methods react to user
 * and view events. The last enabled room seen is kept in currentRoom and fills the details and
 * title, while onDisconnect and onClose clear it. closeRoom is the shared exit path that closes
 * the session and hides the room.
 */
package com.fenrera.solmeria.app.room;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.NameFlag;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

public class RoomPresenter extends BasePresenter {

    private static final String TAG = RoomPresenter.class.getSimpleName();

    @NonNull
    private final RoomSessionFacade roomRepository;
    @NonNull
    private final SessionState sessionManager;
    @NonNull
    private final ProfileFacade audioRepository;
    @NonNull
    private final AnalyticsTracker analytics;
    @NonNull
    private final RoomView view;

    /**
     * Set only from an enabled room. It is null until one arrives and again after onDisconnect or
     * onClose, and while it is null showRoom does nothing.
     */
    @Nullable
    private NameFlag currentRoom;

    public RoomPresenter(@NonNull ConnectionHub connectionHub, @NonNull Scheduler scheduler, @NonNull RoomSessionFacade roomRepository, @NonNull SessionState sessionManager, @NonNull ProfileFacade audioRepository, @NonNull AnalyticsTracker analytics, @NonNull RoomView view) {
        super(connectionHub, scheduler);
        this.roomRepository = roomRepository;
        this.sessionManager = sessionManager;
        this.audioRepository = audioRepository;
        this.analytics = analytics;
        this.view = view;
    }

    @Override
    public void start() {
        super.start();
        // The first visit (room tips pending) enters at once and marks the tips shown. A later visit
        // shows the registration dialog first when the profile asks for it, else it enters too.
        if (sessionManager.isReady()) {
            // When the session is ready, the screen shows entering before the session is reset and
            // reopened.
            view.showRoomEntering();
            sessionManager.resetState();
            sessionManager.reopenSession();
        } else {
            // With the session not ready, a moderator gets no view call here. Others see the
            // mic-enabled state if the profile reports a pending update, and entering otherwise.
            if (!roomRepository.isModerator()) {
                if (audioRepository.hasPendingUpdate()) {
                    view.showMicEnabled();
                } else {
                    view.showRoomEntering();
                }
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    protected void onUpdate() {
        // Status updates go to onConnectionStateChanged and message-of-the-day updates go to
        // onRoomChanged through the Action1 adapters.
        subscribe(roomRepository.observeStatusUpdates(), ConnectionStateObserver.create(this));
        subscribe(roomRepository.observeMessageOfTheDay(), RoomInfoObserver.create(this));
    }

    public void onMuteChanged(boolean muted) {
        // Muting (true) only changes the view. Unmuting (false) closes the session and hides the
        // room.
        if (muted) {
            view.showMicDisabled();
        } else {
            closeRoom();
        }
    }

    public void onDisconnect() {
        currentRoom = null;
        closeRoom();
    }

    public void onClose() {
        // Unlike onDisconnect, this keeps the session open and only dismisses the message of the
        // day.
        currentRoom = null;
        roomRepository.dismissMessageOfTheDay();
    }

    public void onBackPressed() {
        closeRoom();
    }

    public void onRoomReady() {
        view.showRoomReady();
    }

    public void onRoomEntered() {
        analytics.trackTop20Clicked();
        view.showRoomInfo();
    }

    public void onRoomEnded() {
        view.showRoomEnded();
    }

    void onConnectionStateChanged(@NonNull ConnectionState2 state) {
        // showConnected runs for every state before the switch, and a state with no case gets only
        // that call. STILL_CONNECTING also redraws the room title if one is stored, while
        // NOT_CONNECTED shows the details without setting a title.
        view.showConnected();
        switch (state) {
            case CONNECTING:
                view.showConnecting();
                break;
            case CONNECTED:
                view.hideProgress();
                break;
            case STILL_CONNECTING:
                view.hideProgress();
                showRoom();
                break;
            case NOT_CONNECTED:
                view.hideProgress();
                view.showRoomDetails();
                break;
        }
    }

    void onRoomChanged(@NonNull NameFlag room) {
        // A disabled room is ignored and leaves the previous currentRoom in place.
        if (room.isEnabled()) {
            currentRoom = room;
            showRoom();
        }
    }

    private void showRoom() {
        if (currentRoom != null) {
            view.showRoomDetails();
            view.showTitle(currentRoom.getName());
        }
    }

    private void closeRoom() {
        roomRepository.closeSession();
        view.hideRoom();
    }

    public interface RoomView extends ContextProvider {

        void showRoomEntering();

        void showRoomInfo();

        void showRoomDetails();

        void hideRoom();

        void showRoomEnded();

        void showConnecting();

        void showTitle(@NonNull CharSequence title);

        void showConnected();

        void hideProgress();

        void showMicEnabled();

        void showMicDisabled();

        void showRoomReady();
    }
}
