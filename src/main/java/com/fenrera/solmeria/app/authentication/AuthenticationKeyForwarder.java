/*
 * Turns an Action0 into a View.OnKeyListener. Each key event goes, together with the action, to
 * AuthenticationFragment.onEnterKeyPressed, and that method's boolean result is returned as
 * whether the event was consumed.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.KeyEvent;
import android.view.View;

import rx.functions.Action0;

final class AuthenticationKeyForwarder implements View.OnKeyListener {

  private final Action0 target;

  private AuthenticationKeyForwarder(Action0 callback) {
    this.target = callback;
  }

  public static View.OnKeyListener of(Action0 callback) {
    return new AuthenticationKeyForwarder(callback);
  }

  private static View.OnKeyListener create(Action0 callback) {
    return new AuthenticationKeyForwarder(callback);
  }

  @Override public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
    return AuthenticationFragment.onEnterKeyPressed(target, view, keyCode, keyEvent);
  }
}
