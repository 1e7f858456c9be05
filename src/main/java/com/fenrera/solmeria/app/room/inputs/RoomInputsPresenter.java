package com.fenrera.solmeria.app.room.inputs;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

/**
 * Presenter for fragment with room input views.
 */
public class RoomInputsPresenter extends BasePresenter {

    /**
     * View of room inputs.
     */
    public interface InputsView extends ContextProvider {

        /**
         * Hides pane with send button.
         */
        void hideSendPane();

        /**
         * Shows pane with send button.
         */
        void showSendPane();

        /**
         * Hides the sticker keyboard button.
         */
        void hideStickerButton();

        /**
         * Shows the sticker keyboard button.
         */
        void showStickerButton();

        /**
         * Clears input text field.
         */
        void clearInput();
    }

    /**
     * Room client.
     */
    @NonNull
    private final RoomSessionFacade roomClient;

    /**
     * Room settings
     */
    @NonNull
    private final ProfileFacade roomSettings;

    /**
     * view of room inputs
     */
    @NonNull
    private final InputsView inputsView;

    @NonNull
    private final AnalyticsTracker logger;

    /**
     * Simple constructor.
     *
     * @param connectionHub connection hub
     * @param executor     scheduler for actions
     * @param roomClient   room client
     * @param roomSettings room settings
     * @param inputsView   view of room inputs
     */
    public RoomInputsPresenter(@NonNull final ConnectionHub connectionHub,
                               @NonNull final Scheduler executor,
                               @NonNull final RoomSessionFacade roomClient,
                               @NonNull final ProfileFacade roomSettings,
                               @NonNull final InputsView inputsView) {
        super(connectionHub, executor);
        this.roomClient = roomClient;
        this.roomSettings = roomSettings;
        this.logger = AnalyticsTracker.getInstance();
        this.inputsView = inputsView;
    }

    @Override
    protected void onUpdate() {
        // Subscribes to session mode changes each update; states are delivered through
        // ConnectionStateListener.
        subscribe(roomClient.observeConnectionStatus(), ConnectionStateListener.create(this));
    }

    /**
     * Passes the chosen sticker's pack id and sticker id to the room client.
     * @param packId    pack id of sticker.
     * @param stickerId sticker id of sticker.
     */
    public void sendSticker(final long packId, final long stickerId) {
        // Passes both ids straight through with no validation.
        roomClient.sendSticker(packId, stickerId);
    }

    /**
     * Sends message into room.
     *
     * @param message text of message
     */
    public void sendMessage(@NonNull final String message) {
        // Null or empty text is ignored: nothing is tracked, sent or cleared. Whitespace-only text
        // is still sent.
        if (!TextUtils.isEmpty(message)) {
            logger.trackTextSent();
            roomClient.sendMessage(message);
            // The input is cleared only after the text has been handed to the room client.
            inputsView.clearInput();
        }
    }

    /**
     * Changes view based on changed state of connection.
     *
     * @param mode new state of connection
     */
    void onConnectionStateChanged(@NonNull final ConnectionState2 mode) {
        // NOT_CONNECTED hides both controls; STILL_CONNECTING shows only the send pane and leaves
        // the sticker button as it was; CONNECTED shows both. Other values change nothing.
        switch (mode) {
            case NOT_CONNECTED:
                inputsView.hideStickerButton();
                inputsView.hideSendPane();
                break;
            case STILL_CONNECTING:
                inputsView.showSendPane();
                break;
            case CONNECTED:
                inputsView.showStickerButton();
                inputsView.showSendPane();
                break;
            default:
                break;
        }
    }
}
