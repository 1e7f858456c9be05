/*
 * Wraps the presenter as an RxJava Action0. Each call() asks
 * AuthenticationPresenter.onFocusPasswordField to move input focus to the password field.
 */
package com.fenrera.solmeria.app.authentication;

import rx.functions.Action0;

final class AuthenticationCallbackF implements Action0 {

  private final AuthenticationPresenter target;

  private AuthenticationCallbackF(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static Action0 of(AuthenticationPresenter presenter) {
    return new AuthenticationCallbackF(presenter);
  }

  private static Action0 create(AuthenticationPresenter presenter) {
    return new AuthenticationCallbackF(presenter);
  }

  @Override public void call() {
    target.onFocusPasswordField();
  }
}
