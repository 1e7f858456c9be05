/*
 * Wraps a call-end Frame and the activity in a Runnable that accepts(Frame) posts with
 * runOnUiThread, so run() hands the frame to handleCallEnded on the UI thread.
 */
package com.fenrera.solmeria.app.im.call;

import com.fenrera.solmeria.common.events.Frame;

/**
 * Delivers a call end event to the activity.
 */
final class CallEndTask implements Runnable {
  private final CallFullscreenActivity activity;
  private final Frame end;

  private CallEndTask(CallFullscreenActivity activity, Frame end) {
    this.activity = activity;
    this.end = end;
  }

  public static Runnable create(CallFullscreenActivity activity, Frame end) {
    return new CallEndTask(activity, end);
  }

  private static Runnable newTask(CallFullscreenActivity activity, Frame end) {
    return new CallEndTask(activity, end);
  }

  @Override public void run() {
    activity.handleCallEnded(end);
  }
}
