/*
 * Hosts the fullscreen call screen: it registers itself with the session's connection hub while
 * started, relays hub callbacks to the UI thread, and turns them into updates on the fragment
 * found in fragment_holder. Media state is read from and written to the session's MediaFacade on
 * each query, with no local copy, and the fragment reaches it through the CallControls methods.
 * onStart forces the speaker off and restores video from a stored flag. onStop saves the preview
 * setting into that flag, turns speaker and video back on and unregisters, so the two calls must
 * pair.
 */
package com.fenrera.solmeria.app.im.call;

import android.os.Bundle;
import android.view.WindowManager;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.connection.ConnectionActivity;
import com.fenrera.solmeria.app.storage.prefs.RunFlag;
import com.fenrera.solmeria.app.filter.EventFilter;
import com.fenrera.solmeria.app.filter.StateFilter;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.MediaFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.events.Frame;
import com.fenrera.solmeria.common.events.Options;
import com.fenrera.solmeria.common.struct.NotificationFlags;

public class CallFullscreenActivity extends ConnectionActivity
    implements StateFilter, EventFilter,
    CallFullscreenFragment.CallControls {
  private static final String TAG = "CFApp:PG:" + CallFullscreenActivity.class.getSimpleName();

  /**
   * Read from the recipient_name intent extra in onCreate and passed to endCall in hangUp; it is
   * null if the extra is absent.
   */
  private String recipientName;
  private CallFullscreenFragment callFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    recipientName = getIntent().getStringExtra("recipient_name");
    setContentView(R.layout.p2p_fullscreen_activity);
    callFragment = (CallFullscreenFragment) getSupportFragmentManager()
        .findFragmentById(R.id.fragment_holder);
  }

  @Override protected void onStart() {
    super.onStart();

    // Keep phone awake.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    ConnectionHub connection = SessionManager.getInstance().getConnectionHub();
    connection.addResultObserver((StateFilter) this);
    connection.addEventObserver((EventFilter) this);

    // set up default setting
    MediaFacade mediaFacade = SessionManager.getInstance().getMediaFacade();
    mediaFacade.setSpeakerEnabled(false);
    // Video is turned on only if the flag saved by the last onStop was set.
    mediaFacade.setVideoEnabled(getCallController().isFlagged());
  }

  @Override protected void onStop() {
    // Restore state.
    MediaFacade mediaFacade = SessionManager.getInstance().getMediaFacade();
    // Saves preview before video is forced back on below, so the next onStart can restore it from
    // the flag.
    getCallController().setFlagged(mediaFacade.getMediaSettings().preview);
    mediaFacade.setSpeakerEnabled(true);
    mediaFacade.setVideoEnabled(true);

    ConnectionHub connection = SessionManager.getInstance().getConnectionHub();
    connection.removeResultObserver((StateFilter) this);
    connection.removeEventObserver((EventFilter) this);

    // Restore default value.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onStop();
  }

  /**
   * The update is posted through runOnUiThread so the fragment is touched only on the UI thread;
   * this always returns true.
   */
  @Override public boolean accepts(Options options) {
    runOnUiThread(CallUpdateTask.create(this, options));
    return true;
  }

  final void postCallUpdate(Options options) {
    applyCallUpdate(options);
  }

  /**
   * Each flag bit selects one fragment update, and several may be set at once; for example, flags
   * 1 and 16 together set the elapsed time and then refresh the mic icon.
   */
  private void applyCallUpdate(Options options) {
    if (options.hasFlag128()) {
      callFragment.renderFrame(options.getOffset(), options.getLength(),
          options.getData());
    }
    if (options.hasFlag16())
      callFragment.setElapsedTime(options.getPriority());
    if (options.hasFlag1())
      callFragment.updateMicIcon();
    if (options.hasFlag2())
      callFragment.updateDynIcon();
    if (options.hasFlag4())
      callFragment.setOutgoingPreviewEnabled(isFrontCamera());
    if (options.hasFlag8())
      callFragment.setIncomingPaused(isVideoPaused());
  }

  @Override public boolean accepts(Frame frame) {
    runOnUiThread(CallEndTask.create(this, frame));
    return true;
  }

  /**
   * Frames that are not final are ignored; a final one stops the session's run flag and closes the
   * screen.
   */
  void handleCallEnded(Frame frame) {
    if (frame.isFinal()) {
      getCallController().stop();
      finish();
    }
  }

  @Override public void toggleVideo() {
    boolean x = SessionManager.getInstance().getMediaFacade()
        .getMediaSettings().preview;
    MediaFacade mediaFacade = SessionManager.getInstance().getMediaFacade();
    mediaFacade.setVideoEnabled(!x);
  }

  /**
   * Returns the session's RunFlag, used both to stop the call and to keep the video choice between
   * onStop and onStart.
   */
  private RunFlag getCallController() {
    return SessionManager.getInstance().getSessionState().getFlagStore();
  }

  @Override public void hangUp() {
    SessionManager.getInstance().getAccountFacade().endCall(recipientName);
  }

  @Override public void closeCallScreen() {
    finish();
  }

  @Override public boolean isSpeakerOn() {
    MediaFacade mediaFacade = SessionManager.getInstance().getMediaFacade();
    NotificationFlags settings = mediaFacade.getMediaSettings();
    // The light field of the media settings holds the speaker state here.
    return settings.light;
  }

  @Override public boolean isMicMuted() {
    MediaFacade mediaFacade = SessionManager.getInstance().getMediaFacade();
    NotificationFlags settings = mediaFacade.getMediaSettings();
    // Muted when vibrate is set or the settings report disabled.
    return settings.vibrate || !settings.isEnabled();
  }

  @Override public void toggleMic() {
    MediaFacade mediaFacade = SessionManager.getInstance().getMediaFacade();
    NotificationFlags settings = mediaFacade.getMediaSettings();
    // Vibrate is the muted mic: a muted mic is enabled, an enabled one muted.
    mediaFacade.setMicEnabled(settings.vibrate);
  }

  @Override public void toggleDynMute() {
    MediaFacade mediaFacade = SessionManager.getInstance().getMediaFacade();
    NotificationFlags settings = mediaFacade.getMediaSettings();
    mediaFacade.setSpeakerOn(!settings.light);
  }

  @Override public boolean isVideoPaused() {
    MediaFacade mediaFacade = SessionManager.getInstance().getMediaFacade();
    NotificationFlags settings = mediaFacade.getMediaSettings();
    // Paused when either silent or lockScreen is set.
    return settings.silent || settings.lockScreen;
  }

  @Override public boolean isFrontCamera() {
    MediaFacade mediaFacade = SessionManager.getInstance().getMediaFacade();
    NotificationFlags settings = mediaFacade.getMediaSettings();
    return settings.preview;
  }
}
