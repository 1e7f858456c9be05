/*
 * Binds three widgets to a RoomControls instance. Clicks on the widgets go to the controls, and
 * the controls call back into the RoomControlsView methods to redraw the icons and title text. The
 * owner must call onControlsShown to start the controls and onReleaseRequested to stop them.
 */
package com.fenrera.solmeria.app.room.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;

public class AudioControlsView implements RoomControlsView {

    @NonNull
    private final Context context;
    @NonNull
    private final ImageView micIcon;
    @NonNull
    private final ImageView volumeIcon;
    @NonNull
    private final TextView titleView;
    @NonNull
    private final RoomControls controls;
    @NonNull
    private final String defaultTitle;

    public AudioControlsView(@NonNull Context context, @NonNull String defaultTitle, @NonNull TextView titleView, @NonNull ImageView volumeIcon, @NonNull ImageView micIcon) {
        this.context = context;
        this.defaultTitle = defaultTitle;
        this.titleView = titleView;
        this.volumeIcon = volumeIcon;
        this.micIcon = micIcon;

        // Offline mode uses RoomControlsAdapter, which ignores clicks. Otherwise a live presenter
        // is built from the SessionManager singleton's hub, executor and service facade.
        if (SessionManager.getInstance().isOfflineMode()) {
            controls = new RoomControlsAdapter(this);
        } else {
            controls = new AudioControlsPresenter(SessionManager.getInstance().getConnectionHub(), SessionManager.getInstance().getExecutor(), SessionManager.getInstance().getServiceFacade(), this);
        }

        // Listeners are attached after controls is set, so a click always finds a target.
        volumeIcon.setOnClickListener(VolumeClickListener.create(this));
        titleView.setOnClickListener(TitleClickListener.create(this));
        micIcon.setOnClickListener(MicClickListener.create(this));

        // Draws the idle mic, with the selector icon and enabled, before any state arrives.
        updateMicState(false, false, false);
    }

    public void onControlsShown() {
        controls.start();
    }

    public void onTitleRequested() {
        // Called by the owner, not by a widget; the live presenter stops talking here.
        controls.onTitleClicked();
    }

    public void onReleaseRequested() {
        controls.stop();
    }

    final void onVolumeClick(View v) {
        controls.onVolumeToggled();
    }

    // A click on the title toggles the volume as well.
    void onTitleClick(View v) {
        controls.onVolumeToggled();
    }

    void onMicClick(View v) {
        controls.onMicToggled();
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void showControls() {
        volumeIcon.setVisibility(View.VISIBLE);
        micIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideControls() {
        volumeIcon.setVisibility(View.GONE);
        micIcon.setVisibility(View.GONE);
    }

    @Override
    public void showCount(int count) {
        // Only the text changes, and the volume icon keeps its last drawing.
        titleView.setText(String.valueOf(count));
    }

    @Override
    public void showTitle(@NonNull String title, final boolean subscribed) {
        titleView.setText(title);
        // subscribed is passed straight to updateVolumeState, so true draws the volume-off icon.
        updateVolumeState(subscribed);
    }

    @Override
    public void showDefaultTitle(final boolean subscribed) {
        titleView.setText(defaultTitle);
        updateVolumeState(subscribed);
    }

    @Override
    public void updateMicState(final boolean broadcast, final boolean error, final boolean disableMic) {
        final int icon;
        // Icon priority is broadcast, then error, then the selector. For example, broadcast and
        // error both true still draw the active icon. Whether the mic is enabled depends only on
        // disableMic.
        if (broadcast) {
            icon = R.drawable.ic_microphone_active;
        } else if (error) {
            icon = R.drawable.ic_microphone_off;
        } else {
            icon = R.drawable.ic_microphone_selector;
        }
        micIcon.setImageResource(icon);
        micIcon.setEnabled(!disableMic);
    }

    @Override
    public void updateVolumeState(final boolean mute) {
        final int icon;
        if (mute) {
            icon = R.drawable.ic_volume_off;
        } else {
            icon = R.drawable.ic_volume;
        }
        volumeIcon.setImageResource(icon);
    }
}
