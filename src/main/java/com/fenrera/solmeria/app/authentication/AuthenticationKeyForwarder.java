package com.fenrera.solmeria.app.authentication;

import android.view.KeyEvent;
import android.view.View;

import reactive.functions.VoidCallback;

/**
 * Key listener that passes every key event to the fragment's static enter key check, together with
 * the callback to run.
 */
final class AuthenticationKeyForwarder implements View.OnKeyListener {

  private final VoidCallback target;

  private AuthenticationKeyForwarder(VoidCallback callback) {
    this.target = callback;
  }

  public static View.OnKeyListener of(VoidCallback callback) {
    return new AuthenticationKeyForwarder(callback);
  }

  private static View.OnKeyListener create(VoidCallback callback) {
    return new AuthenticationKeyForwarder(callback);
  }

  /**
   * The returned boolean tells Android whether the key was consumed, so it must reflect
   * onEnterKeyPressed's result unchanged.
   */
  @Override public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
    return AuthenticationFragment.onEnterKeyPressed(target, view, keyCode, keyEvent);
  }
}
