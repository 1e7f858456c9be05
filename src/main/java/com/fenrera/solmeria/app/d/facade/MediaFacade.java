/*
 * Forwards call media controls and settings to the service behind a listener connector, checking
 * isConnected before each call. When unbound, setters do nothing, getVideoQuality returns 0, and
 * both settings reads yield a NotificationFlags built with its no-argument constructor.
 */
package com.fenrera.solmeria.app.d.facade;

import com.fenrera.solmeria.app.connector.listener.ListenerServiceConnector;
import com.fenrera.solmeria.common.struct.NotificationFlags;

import rx.Observable;

/**
 * <p/>
 * Media facade.
 *
 */
public class MediaFacade {

	private ListenerServiceConnector gate;

	public MediaFacade( ListenerServiceConnector gate ) {
		this.gate = gate;
	}


	public void sendVideoFrame( byte[] data ) {
		if ( gate.isConnected() ) {
			gate.getService().sendVideoFrame( data );
		}
	}

	public NotificationFlags getMediaSettings() {
		if ( !gate.isConnected() ) {
			return new NotificationFlags();
		}
		return gate.getService().getMediaSettings();
	}

	public int getVideoQuality() {
		if ( !gate.isConnected() ) {
			// Returns 0 when unbound, which callers cannot tell apart from a service that reports
			// 0.
			return 0;
		}
		return gate.getService().getVideoQuality();
	}

	public void setMicEnabled( boolean enabled ) {
		if ( gate.isConnected() ) {
			gate.getService().setMicEnabled( enabled );
		}
	}

	public void setSpeakerOn( boolean enabled ) {
		// Goes to the same service setSpeakerEnabled call as setSpeakerEnabled below, so the two
		// methods behave alike.
		if ( gate.isConnected() ) {
			gate.getService().setSpeakerEnabled( enabled );
		}
	}

	public void setVideoEnabled( boolean enabled ) {
		if ( gate.isConnected() ) {
			gate.getService().setVideoEnabled( enabled );
		}
	}

	public void setSpeakerEnabled( boolean enabled ) {
		if ( gate.isConnected() ) {
			gate.getService().setSpeakerEnabled( enabled );
		}
	}

	public void setEchoCancellationEnabled( boolean enabled ) {
		if ( gate.isConnected() ) {
			gate.getService().setEchoCancellationEnabled( enabled );
		}
	}

	/**
	 * Observe media settings.
	 */
	public Observable<NotificationFlags> observeMediaSettings() {
		if ( !gate.isConnected() ) {
			// Emits one default NotificationFlags and completes when unbound, matching what
			// getMediaSettings returns.
			return Observable.just( new NotificationFlags() );
		}
		return gate.getService().observeMediaSettings();
	}

}
