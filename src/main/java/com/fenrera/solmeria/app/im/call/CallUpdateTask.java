/*
 * Carries an Options update and the activity into a Runnable that accepts(Options) posts with
 * runOnUiThread; run() passes the update to postCallUpdate, which applies it to the fragment on
 * the UI thread.
 */
package com.fenrera.solmeria.app.im.call;

import com.fenrera.solmeria.common.events.Options;

final class CallUpdateTask implements Runnable {
  private final CallFullscreenActivity activity;
  private final Options update;

  private CallUpdateTask(CallFullscreenActivity activity, Options update) {
    this.activity = activity;
    this.update = update;
  }

  public static Runnable create(CallFullscreenActivity activity, Options update) {
    return new CallUpdateTask(activity, update);
  }

  private static Runnable newTask(CallFullscreenActivity activity, Options update) {
    return new CallUpdateTask(activity, update);
  }

  @Override public void run() {
    activity.postCallUpdate(update);
  }
}
