/*
 * Wraps the presenter as an RxJava Action0 whose call() runs onEditorAction. That method validates
 * the form and submits it only if validation passes.
 */
package com.fenrera.solmeria.app.authentication;

import rx.functions.Action0;

final class AuthenticationCallbackG implements Action0 {

  private final AuthenticationPresenter target;

  private AuthenticationCallbackG(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static Action0 of(AuthenticationPresenter presenter) {
    return new AuthenticationCallbackG(presenter);
  }

  private static Action0 create(AuthenticationPresenter presenter) {
    return new AuthenticationCallbackG(presenter);
  }

  @Override public void call() {
    target.onEditorAction();
  }
}
