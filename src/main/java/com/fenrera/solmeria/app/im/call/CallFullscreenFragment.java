/*
 * Draws the fullscreen call UI: incoming video into a SurfaceView through VideoRenderer, the
 * outgoing camera preview, the mic and dyn buttons, the elapsed time and a waiting animation. All
 * state queries and button actions go through the hosting activity, which must implement
 * CallControls and is cast in onActivityCreated, so callbacks is null before then. The activity
 * pushes updates in through renderFrame, setIncomingPaused, setElapsedTime and the icon methods.
 * incomingPaused is true once a frame has been drawn since the last reset or pause, and false
 * while waiting; it decides when the animation shows.
 */
package com.fenrera.solmeria.app.im.call;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.media.MediaFactory;
import com.fenrera.solmeria.media.play.VideoRenderer;
import com.fenrera.solmeria.media.record.PreviewLayout;
import com.fenrera.solmeria.utils.AnalyticsTracker;

public class CallFullscreenFragment extends Fragment implements View.OnClickListener {
  private PreviewLayout outgoingPreview;
  private VideoRenderer incomingRenderer;
  private ImageView hangupButton, chatlogButton, micMuteButton;
  private TextView pausedSign, elapsedTimeText;
  private ImageView eyesAnimation, dynMuteButton;
  private boolean incomingPaused;
  private CallControls callbacks;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.p2p_fullscreen_fragment, container, false);

    outgoingPreview = (PreviewLayout) rootView.findViewById(R.id.vp_outgoing_video_view);
    SurfaceView incomingView = (SurfaceView) rootView.findViewById(R.id.vp_incoming_video_view);
    hangupButton = (ImageView) rootView.findViewById(R.id.hangup_btn);
    chatlogButton = (ImageView) rootView.findViewById(R.id.open_chatlog_btn);
    micMuteButton = (ImageView) rootView.findViewById(R.id.mic_mute_btn);
    pausedSign = (TextView) rootView.findViewById(R.id.vp_incoming_video_paused_sign);
    eyesAnimation = (ImageView) rootView.findViewById(R.id.vp_eyes_animation_placeholder);
    elapsedTimeText = (TextView) rootView.findViewById(R.id.audio_ic_time_wasted);
    dynMuteButton = (ImageView) rootView.findViewById(R.id.dyn_mute_btn);
    // A start request from the preview asks the activity to flip video; a stop request only
    // toggles the preview's own busy state.
    outgoingPreview.setListener(new PreviewLayout.PreviewListener() {
      @Override
      public void onStartRequested() {
        callbacks.toggleVideo();
      }

      @Override
      public void onStopRequested() {
        outgoingPreview.toggleBusyState();
      }
    });
    incomingRenderer = new VideoRenderer(incomingView);

    hangupButton.setOnClickListener(this);
    chatlogButton.setOnClickListener(this);
    micMuteButton.setOnClickListener(this);
    dynMuteButton.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    callbacks = (CallControls) getActivity();
  }

  @Override public void onStart() {
    super.onStart();
    micMuteButton.setImageResource(callbacks.isMicMuted() ? R.drawable.ic_mic_white_off :
        R.drawable.ic_mic_white_on);
    dynMuteButton.setImageResource(callbacks.isSpeakerOn() ? R.drawable.ic_dyn_white_off :
        R.drawable.ic_dyn_white_on);
    // Resetting the flag before setIncomingPaused makes an unpaused stream show the waiting
    // animation until the next frame.
    incomingPaused = false;
    setIncomingPaused(callbacks.isVideoPaused());
    // A new recorder from MediaFactory is attached on each start, and the preview is released only
    // in onDestroy.
    outgoingPreview.setCameraController(MediaFactory.createVideoRecorder(getContext()));
    outgoingPreview.onResume();
    outgoingPreview.applyCurrentSize();
    boolean frontCamera = callbacks.isFrontCamera();
    outgoingPreview.setPauseVisible(frontCamera);
  }

  @Override public void onResume() {
    super.onResume();
    AnalyticsTracker.getInstance().trackConversationFullscreenScreen();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    outgoingPreview.release();
  }

  // The first rendered frame stops the waiting animation.
  public void renderFrame(int protocol, int size, byte[] bitmapData) {
    // Offset and length arrive as protocol and size and are passed on unchanged, after the bytes,
    // to the renderer.
    if (!incomingPaused) {
      setEyesAnimation(false);
      incomingPaused = true;
    }
    incomingRenderer.render(bitmapData, protocol, size);
  }

  /**
   * Trace: paused true shows the sign, hides the animation and clears incomingPaused; a later
   * false then starts the animation until renderFrame draws a frame and stops it.
   */
  public void setIncomingPaused(boolean paused) {
    pausedSign.setVisibility(paused ? View.VISIBLE : View.GONE);
    if (paused) {
      incomingPaused = false;
      setEyesAnimation(false);
    }
    else if (!incomingPaused) {
      setEyesAnimation(true);
    }
  }

  public void setEyesAnimation(boolean isAnimated) {
    // The eyes view's background must be an AnimationDrawable or the cast throws; visibility is
    // changed only when it differs.
    AnimationDrawable eyesDrawable = (AnimationDrawable) eyesAnimation.getBackground();
    if (isAnimated) {
      if (eyesAnimation.getVisibility() != View.VISIBLE) {
        eyesAnimation.setVisibility(View.VISIBLE);
      }
      eyesDrawable.start();
    }
    else {
      if (eyesAnimation.getVisibility() != View.GONE) {
        eyesAnimation.setVisibility(View.GONE);
      }
      eyesDrawable.stop();
    }
  }

  public void setOutgoingPreviewEnabled(boolean enabled) {
    outgoingPreview.setPauseVisible(enabled);
  }

  public void setElapsedTime(int time) {
    // AppUtils.formatDuration turns the raw count from the call update into display text.
    elapsedTimeText.setText(AppUtils.formatDuration(time));
  }

  public void updateMicIcon() {
    // The icon is chosen from the activity's current settings on each call, so repeated calls give
    // the same result.
    micMuteButton.setImageResource(callbacks.isMicMuted() ? R.drawable.ic_mic_white_off :
        R.drawable.ic_mic_white_on);
  }

  public void updateDynIcon() {
    dynMuteButton.setImageResource(callbacks.isSpeakerOn() ? R.drawable.ic_dyn_white_off :
        R.drawable.ic_dyn_white_on);
  }

  /**
   * Views are matched by reference, and a click on any other view does nothing.
   */
  @Override public void onClick(View view) {
    // The hangup button calls hangUp and the chat log button calls closeCallScreen, which only
    // finishes the activity.
    if (view == hangupButton) {
      callbacks.hangUp();
    }
    else if (view == chatlogButton) {
      callbacks.closeCallScreen();
    }
    else if (view == micMuteButton) {
      callbacks.toggleMic();
    }
    else if (view == dynMuteButton) {
      callbacks.toggleDynMute();
    }
  }

  /**
   * Implemented by the host activity, which onActivityCreated casts to this type.
   */
  public interface CallControls {

    void toggleVideo();

    void hangUp();

    void closeCallScreen();

    boolean isSpeakerOn();

    boolean isMicMuted();

    void toggleMic();

    void toggleDynMute();

    boolean isVideoPaused();

    boolean isFrontCamera();
  }
}
