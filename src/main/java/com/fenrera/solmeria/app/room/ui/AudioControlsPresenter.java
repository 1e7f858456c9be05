/*
 * Subscribes to two ServiceFacade streams: media-started booleans show or hide the controls, and
 * each AudioState item is stored and drawn. Click handlers become talk, stop and suspend calls,
 * and the mic toggle reads the last stored state.
 */
package com.fenrera.solmeria.app.room.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.AudioState;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

/**
 * Live controller. It shows or hides the controls from the media-started stream and redraws the
 * mic and title from each AudioState.
 */
public class AudioControlsPresenter extends BasePresenter implements RoomControls {

    private final RoomControlsView view;
    private final ServiceFacade micSettings;

    /**
     * Starts as a fresh AudioState, so onMicToggled can act before the first emission. renderState
     * replaces it with each update.
     */
    private AudioState state = new AudioState();

    public AudioControlsPresenter(@NonNull ConnectionHub connectionHub, @NonNull Scheduler scheduler, @NonNull ServiceFacade micSettings, @NonNull RoomControlsView view) {
        super(connectionHub, scheduler);
        this.micSettings = micSettings;
        this.view = view;
    }

    @Override
    protected void onUpdate() {
        subscribe(micSettings.observeMediaStarted(), PermissionObserver.create(this));
        subscribe(micSettings.observeAudioState(), AudioStateObserver.create(this));
    }

    @Override
    public void onTitleClicked() {
        // Reached from AudioControlsView.onTitleRequested, and it stops talking whatever the
        // stored state is.
        micSettings.stopTalking();
    }

    @Override
    public void onMicToggled() {
        AnalyticsTracker.getInstance().trackTalkPressed();
        // While broadcasting, a mic press takes the user off air; otherwise it puts them on air.
        if (state.isBroadcasting()) {
            micSettings.stopTalking();
        } else {
            micSettings.startTalking();
        }
    }

    @Override
    public void onVolumeToggled() {
        micSettings.toggleSuspend();
    }

    void handleUpdate(Boolean showControls) {
        // The Boolean is unboxed, so a null emission throws NullPointerException.
        if (showControls) {
            view.showControls();
        } else {
            view.hideControls();
        }
    }

    void renderState(AudioState _state) {
        state = _state;

        final String title = state.getStatusText();
        // Permission is checked on every render, so a grant takes effect with the next AudioState.
        // Example: status text "Busy", mic on and permission granted give error false but
        // disableMic true, so the mic is greyed out but not drawn as off.
        final boolean error = state.isMicOff() || !hasRecordPermission();
        final boolean disableMic = !TextUtils.isEmpty(title) || state.isMicDisabled() || error;
        final boolean broadcast = state.isBroadcasting();
        view.updateMicState(broadcast, error, disableMic);

        // Broadcasting wins over any status text: it shows the counter and leaves the volume icon
        // as it was. Otherwise an empty or null status shows the default title.
        if (state.isBroadcasting()) {
            view.showCount(state.getCounter());
        } else if (TextUtils.isEmpty(title)) {
            view.showDefaultTitle(state.isSoundMuted());
        } else {
            view.showTitle(title, state.isSoundMuted());
        }
    }

    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
