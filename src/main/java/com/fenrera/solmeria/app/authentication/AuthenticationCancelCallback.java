/*
 * Action0 whose call() runs AuthenticationPresenter.onNextClicked. In login or registration mode
 * that moves focus to the password or email field; in Facebook registration it registers directly.
 */
package com.fenrera.solmeria.app.authentication;

import rx.functions.Action0;

final class AuthenticationCancelCallback implements Action0 {

  private final AuthenticationPresenter target;

  private AuthenticationCancelCallback(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static Action0 of(AuthenticationPresenter presenter) {
    return new AuthenticationCancelCallback(presenter);
  }

  private static Action0 create(AuthenticationPresenter presenter) {
    return new AuthenticationCancelCallback(presenter);
  }

  @Override public void call() {
    target.onNextClicked();
  }
}
