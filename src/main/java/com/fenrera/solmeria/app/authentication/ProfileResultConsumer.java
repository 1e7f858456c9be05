/*
 * Adapts an AuthenticationPresenter into an RxJava Action1 for ConnectionState streams. Each
 * emitted state goes straight to onConnectionStateChanged, on whatever thread delivers it, with no
 * filtering or buffering.
 */
package com.fenrera.solmeria.app.authentication;

import com.fenrera.solmeria.common.struct.ConnectionState;

import rx.functions.Action1;

final class ProfileResultConsumer implements Action1<ConnectionState> {
  private final AuthenticationPresenter owner;

  private ProfileResultConsumer( AuthenticationPresenter owner ) { this.owner = owner; }

  public static Action1<ConnectionState> of( AuthenticationPresenter owner ) {
    return new ProfileResultConsumer( owner );
  }

  @Override
  public void call( ConnectionState connectionState ) {
    owner.onConnectionStateChanged( connectionState );
  }
}
