/*
 * Forwards call control and call-peer queries to the service behind a listener connector, checking
 * on each call that the connector is bound. When it is unbound, commands are dropped, isCallActive
 * reports false, getCallPeerName returns null and observeCallPeerName emits a single null.
 */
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

	/**
	 * Keeps the connector rather than its service, so each method re-reads the connection state
	 * and sees binding changes made after construction.
	 */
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
			gate.getService().hangUp( name );
		}
	}

	public void acceptCall( String name ) {
		if ( gate.isConnected() ) {
			gate.getService().acceptCall( name );
		}
	}

	public void declineCall( String name ) {
		if ( gate.isConnected() ) {
			gate.getService().declineCall( name );
		}
	}

	public boolean isCallActive() {
		return gate.isConnected() && gate.getService().isActive();
	}

	public void endCurrentCall() {
		if ( gate.isConnected() ) {
			gate.getService().endCurrentCall();
		}
	}

	public void resetCallState() {
		if ( gate.isConnected() ) {
			gate.getService().resetCallState();
		}
	}

	@Nullable
	public String getCallPeerName() {
		if ( !gate.isConnected() ) {
			return null;
		}
		return gate.getService().getCallPeerName();
	}

	/**
	 * Observe call peer name.
	 */
	@NonNull
	public Observable<String> observeCallPeerName() {
		if ( !gate.isConnected() ) {
			// Emits one null and completes, so subscribers must accept a null name.
			return Observable.just( null );
		}
		return gate.getService().observeCallPeerName();
	}

}
