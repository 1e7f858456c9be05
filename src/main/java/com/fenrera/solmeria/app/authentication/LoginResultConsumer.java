package com.fenrera.solmeria.app.authentication;

import com.fenrera.solmeria.service.model.LoginState;

import d.d.c_2;

/**
 * Adapter that forwards each LoginState it receives to AuthenticationPresenter.onLoginEvent for
 * the owning presenter.
 */
final class LoginResultConsumer implements c_2<LoginState> {
  private final AuthenticationPresenter owner;

  private LoginResultConsumer( AuthenticationPresenter owner ) { this.owner = owner; }

  /**
   * Creates a new adapter on every call.
   */
  public static c_2<LoginState> of( AuthenticationPresenter owner ) {
    return new LoginResultConsumer( owner );
  }

  @Override
  public void a( LoginState loginState ) {
    AuthenticationPresenter.onLoginEvent( owner, loginState );
  }
}
