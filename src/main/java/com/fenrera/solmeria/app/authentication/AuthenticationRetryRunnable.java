/*
 * Runnable that calls AuthenticationPresenter.retryFacebookLogin when run. That method asks the
 * connection facade to cancel the pending registration.
 */
package com.fenrera.solmeria.app.authentication;

final class AuthenticationRetryRunnable implements Runnable {

  private final AuthenticationPresenter target;

  private AuthenticationRetryRunnable(AuthenticationPresenter presenter) {
    this.target = presenter;
  }

  public static Runnable of(AuthenticationPresenter presenter) {
    return new AuthenticationRetryRunnable(presenter);
  }

  private static Runnable create(AuthenticationPresenter presenter) {
    return new AuthenticationRetryRunnable(presenter);
  }

  @Override public void run() {
    target.retryFacebookLogin();
  }
}
