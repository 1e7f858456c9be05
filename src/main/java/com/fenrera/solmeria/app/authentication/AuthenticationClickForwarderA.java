/*
 * Routes a view click, together with the clicked View, to AuthenticationFragment.onNicknamesClick.
 * This lets the fragment register a plain View.OnClickListener; instances come from the static
 * factory.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class AuthenticationClickForwarderA implements View.OnClickListener {

  private final AuthenticationFragment target;

  private AuthenticationClickForwarderA(AuthenticationFragment target) {
    this.target = target;
  }

  public static View.OnClickListener of(AuthenticationFragment fragment) {
    return new AuthenticationClickForwarderA(fragment);
  }

  private static View.OnClickListener create(AuthenticationFragment fragment) {
    return new AuthenticationClickForwarderA(fragment);
  }

  @Override public void onClick(View view) {
    target.onNicknamesClick(view);
  }
}
