package com.fenrera.solmeria.app.authentication;

import reactive.functions.VoidCallback;

/**
 * Callback that runs the presenter's onNextClicked, which branches on the current mode, whenever
 * it is invoked.
 */
final class AuthenticationCancelCallback implements VoidCallback {

  private final AuthenticationPresenter target;

  private AuthenticationCancelCallback(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static VoidCallback of(AuthenticationPresenter presenter) {
    return new AuthenticationCancelCallback(presenter);
  }

  private static VoidCallback create(AuthenticationPresenter presenter) {
    return new AuthenticationCancelCallback(presenter);
  }

  /**
   * Every invocation reaches onNextClicked, with no guard of its own.
   */
  @Override public void call() {
    target.onNextClicked();
  }
}
