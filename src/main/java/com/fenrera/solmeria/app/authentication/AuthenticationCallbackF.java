package com.fenrera.solmeria.app.authentication;

import reactive.functions.VoidCallback;

/**
 * Callback that asks the presenter to run its password field focus handling each time it is
 * invoked.
 */
final class AuthenticationCallbackF implements VoidCallback {

  private final AuthenticationPresenter target;

  private AuthenticationCallbackF(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static VoidCallback of(AuthenticationPresenter presenter) {
    return new AuthenticationCallbackF(presenter);
  }

  private static VoidCallback create(AuthenticationPresenter presenter) {
    return new AuthenticationCallbackF(presenter);
  }

  /**
   * Only delegates, with no checks before the call.
   */
  @Override public void call() {
    target.onFocusPasswordField();
  }
}
