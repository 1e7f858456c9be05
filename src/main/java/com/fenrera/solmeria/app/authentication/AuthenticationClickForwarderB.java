/*
 * Routes a view click, together with the clicked View, to
 * AuthenticationFragment.onForgotPasswordClick. This lets the fragment register a plain
 * View.OnClickListener; instances come from the static factory.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class AuthenticationClickForwarderB implements View.OnClickListener {

  private final AuthenticationFragment target;

  private AuthenticationClickForwarderB(AuthenticationFragment target) {
    this.target = target;
  }

  public static View.OnClickListener of(AuthenticationFragment fragment) {
    return new AuthenticationClickForwarderB(fragment);
  }

  private static View.OnClickListener create(AuthenticationFragment fragment) {
    return new AuthenticationClickForwarderB(fragment);
  }

  @Override public void onClick(View view) {
    target.onForgotPasswordClick(view);
  }
}
