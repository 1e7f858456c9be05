package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.connector.listener.ListenerServiceConnector;

import rx.Observable;

/**
 * <p/>
 * Account facade
 */
public class AccountFacade {

	/**
	 * Uses the listener connector rather than the solmeria one; its connection state is separate.
	 */
	private ListenerServiceConnector gate;

	public AccountFacade( ListenerServiceConnector gate ) {
		this.gate = gate;
	}


	/**
	 * Places a private call to the user.
	 */
	public void placeCall( String name ) {
		if ( gate.isConnected() ) {
			gate.getService().connectTo( name );
		}
	}

	public void endCall( String name ) {
		if ( gate.isConnected() ) {
			gate.getService().removeUser( name );
		}
	}

	public void setAccountEmail( String email ) {
		if ( gate.isConnected() ) {
			gate.getService().setNickname( email );
		}
	}

	public void setAccountAvatar( String avatar ) {
		if ( gate.isConnected() ) {
			gate.getService().setPort( avatar );
		}
	}

	public boolean isAccountReady() {
		// False whenever the listener service is not bound, without asking it.
		return gate.isConnected() && gate.getService().isActive();
	}

	public void loadAccount() {
		if ( gate.isConnected() ) {
			gate.getService().connect();
		}
	}

	public void saveAccount() {
		if ( gate.isConnected() ) {
			gate.getService().disconnect();
		}
	}

	@Nullable
	public String getAccountName() {
		// Null, not an empty string, when unbound.
		if ( !gate.isConnected() ) {
			return null;
		}
		return gate.getService().getMessage();
	}

	/**
	 * Observe account name.
	 */
	@NonNull
	public Observable<String> observeAccountName() {
		if ( !gate.isConnected() ) {
			// Emits a single null when unbound despite the @NonNull return.
			return Observable.just( null );
		}
		return gate.getService().observeName();
	}

}
