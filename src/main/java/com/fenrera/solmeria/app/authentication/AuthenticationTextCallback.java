/*
 * Raw RxJava Action1 that casts each emitted value to String and passes it to onEmailChanged. A
 * value that is not a String fails with ClassCastException.
 */
package com.fenrera.solmeria.app.authentication;

import rx.functions.Action1;

final class AuthenticationTextCallback implements Action1 {

  private final AuthenticationPresenter target;

  private AuthenticationTextCallback(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static Action1 of(AuthenticationPresenter presenter) {
    return new AuthenticationTextCallback(presenter);
  }

  private static Action1 create(AuthenticationPresenter presenter) {
    return new AuthenticationTextCallback(presenter);
  }

  @Override public void call(Object result) {
    target.onEmailChanged((String) result);
  }
}
