/*
 * Lets an AuthenticationPresenter subscribe to RegistrationState streams through a plain Action1.
 * The private constructor leaves the static factory as the only way to build one.
 */
package com.fenrera.solmeria.app.authentication;

import com.fenrera.solmeria.service.model.RegistrationState;

import rx.functions.Action1;

/**
 * Adapter that forwards each RegistrationState it receives to
 * AuthenticationPresenter.applySchedulers for the owning presenter.
 */
final class SessionResultConsumer implements Action1<RegistrationState> {
  private final AuthenticationPresenter owner;

  private SessionResultConsumer( AuthenticationPresenter owner ) { this.owner = owner; }

  public static Action1<RegistrationState> of( AuthenticationPresenter owner ) {
    return new SessionResultConsumer( owner );
  }

  @Override
  public void call( RegistrationState registrationState ) {
    // No thread switch happens here, so the call runs on whichever thread delivers the item.
    owner.applySchedulers( registrationState );
  }
}
