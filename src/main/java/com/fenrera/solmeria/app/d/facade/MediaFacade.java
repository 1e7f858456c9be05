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

	/**
	 * Setters are dropped silently while unbound; nothing queues them for later.
	 */
	private ListenerServiceConnector gate;

	public MediaFacade( ListenerServiceConnector gate ) {
		this.gate = gate;
	}


	public void sendAudio( byte[] data ) {
		if ( gate.isConnected() ) {
			gate.getService().sendData( data );
		}
	}

	public NotificationFlags getMediaSettings() {
		if ( !gate.isConnected() ) {
			// A fresh default NotificationFlags when unbound, never null.
			return new NotificationFlags();
		}
		return gate.getService().getDefaultAccount();
	}

	public int getMediaState() {
		if ( !gate.isConnected() ) {
			// 0 is what callers get when unbound; the service may also report 0.
			return 0;
		}
		return gate.getService().getCount();
	}

	public void setMicEnabled( boolean enabled ) {
		if ( gate.isConnected() ) {
			gate.getService().setEnabled( enabled );
		}
	}

	public void setCameraEnabled( boolean enabled ) {
		if ( gate.isConnected() ) {
			gate.getService().setVisible( enabled );
		}
	}

	public void setVideoEnabled( boolean enabled ) {
		if ( gate.isConnected() ) {
			gate.getService().setMuted( enabled );
		}
	}

	public void setSpeakerEnabled( boolean enabled ) {
		if ( gate.isConnected() ) {
			gate.getService().setVisible( enabled );
		}
	}

	public void setEchoEnabled( boolean enabled ) {
		if ( gate.isConnected() ) {
			gate.getService().setLogging( enabled );
		}
	}

	/**
	 * Observe media settings.
	 */
	public Observable<NotificationFlags> observeMediaSettings() {
		if ( !gate.isConnected() ) {
			// Emits one default flags object when unbound, matching getMediaSettings.
			return Observable.just( new NotificationFlags() );
		}
		return gate.getService().observeAccount();
	}

}
