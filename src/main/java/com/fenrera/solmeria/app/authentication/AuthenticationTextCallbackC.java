package com.fenrera.solmeria.app.authentication;

import reactive.functions.ResultCallback;

/**
 * Result callback that passes text changes to the presenter's password handler, casting the result
 * to String.
 */
final class AuthenticationTextCallbackC implements ResultCallback {

  private final AuthenticationPresenter target;

  private AuthenticationTextCallbackC(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static ResultCallback of(AuthenticationPresenter presenter) {
    return new AuthenticationTextCallbackC(presenter);
  }

  private static ResultCallback create(AuthenticationPresenter presenter) {
    return new AuthenticationTextCallbackC(presenter);
  }

  /**
   * A result that is not a String throws ClassCastException here.
   */
  @Override public void onResult(Object result) {
    target.onPasswordChanged((String) result);
  }
}
