/*
 * Adapts an AuthenticationPresenter into an RxJava Action1, so each LoginState a subscribed
 * Observable emits goes straight to the presenter's onLoginEvent, on whatever thread delivers it.
 */
package com.fenrera.solmeria.app.authentication;

import com.fenrera.solmeria.service.model.LoginState;

import rx.functions.Action1;

final class LoginResultConsumer implements Action1<LoginState> {
  private final AuthenticationPresenter owner;

  private LoginResultConsumer( AuthenticationPresenter owner ) { this.owner = owner; }

  public static Action1<LoginState> of( AuthenticationPresenter owner ) {
    return new LoginResultConsumer( owner );
  }

  @Override
  public void call( LoginState loginState ) {
    owner.onLoginEvent( loginState );
  }
}
