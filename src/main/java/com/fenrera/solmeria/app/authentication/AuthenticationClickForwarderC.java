/*
 * Routes a view click, together with the clicked View, to
 * AuthenticationFragment.onEmailClearClick. This lets the fragment register a plain
 * View.OnClickListener; instances come from the static factory.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class AuthenticationClickForwarderC implements View.OnClickListener {

  private final AuthenticationFragment target;

  private AuthenticationClickForwarderC(AuthenticationFragment target) {
    this.target = target;
  }

  public static View.OnClickListener of(AuthenticationFragment fragment) {
    return new AuthenticationClickForwarderC(fragment);
  }

  private static View.OnClickListener create(AuthenticationFragment fragment) {
    return new AuthenticationClickForwarderC(fragment);
  }

  @Override public void onClick(View view) {
    target.onEmailClearClick(view);
  }
}
