/*
 * Plain holder of four call UI flags, micMuted, videoPaused, dynMuted and frontCamera, all false
 * until set. The fields are package-private, so code in this package can read and write them
 * without the accessors.
 */
package com.fenrera.solmeria.app.im.call;

public class CallUiState {

  boolean micMuted;
  boolean videoPaused;
  boolean dynMuted;
  boolean frontCamera;

  public boolean isMicMuted() {
    return micMuted;
  }

  public void setMicMuted(boolean micMuted) {
    this.micMuted = micMuted;
  }

  public boolean isVideoPaused() {
    return videoPaused;
  }

  public void setVideoPaused(boolean videoPaused) {
    this.videoPaused = videoPaused;
  }

  public boolean isDynMuted() {
    return dynMuted;
  }

  public void setDynMuted(boolean dynMuted) {
    this.dynMuted = dynMuted;
  }

  public boolean isFrontCamera() {
    return frontCamera;
  }

  public void setFrontCamera(boolean frontCamera) {
    this.frontCamera = frontCamera;
  }
}
