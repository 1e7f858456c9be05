/*
 * Raw RxJava Action1 that casts each emitted value to String and passes it to onPasswordChanged. A
 * value that is not a String fails with ClassCastException.
 */
package com.fenrera.solmeria.app.authentication;

import rx.functions.Action1;

final class AuthenticationTextCallbackC implements Action1 {

  private final AuthenticationPresenter target;

  private AuthenticationTextCallbackC(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static Action1 of(AuthenticationPresenter presenter) {
    return new AuthenticationTextCallbackC(presenter);
  }

  private static Action1 create(AuthenticationPresenter presenter) {
    return new AuthenticationTextCallbackC(presenter);
  }

  @Override public void call(Object result) {
    target.onPasswordChanged((String) result);
  }
}
