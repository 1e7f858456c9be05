/*
 * Forwards focus changes of a view to AuthenticationFragment.onPasswordFocusChanged. The flag b is
 * true when the view has just gained focus and false when it lost it.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class AuthenticationFocusForwarderA implements View.OnFocusChangeListener {

  private final AuthenticationFragment target;

  private AuthenticationFocusForwarderA(AuthenticationFragment target) {
    this.target = target;
  }

  public static View.OnFocusChangeListener of(AuthenticationFragment fragment) {
    return new AuthenticationFocusForwarderA(fragment);
  }

  private static View.OnFocusChangeListener create(AuthenticationFragment fragment) {
    return new AuthenticationFocusForwarderA(fragment);
  }

  @Override public void onFocusChange(View view, boolean b) {
    target.onPasswordFocusChanged(view, b);
  }
}
