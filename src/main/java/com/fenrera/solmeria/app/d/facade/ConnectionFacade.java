/*
 * Wraps the solmeria service connector for connection, login, registration and saved-token
 * operations, and re-checks isConnected before each service call. Unbound fallbacks differ by
 * kind. Commands do nothing, and the four observe methods return an Observable that completes
 * without emitting. getConnectionStatus builds a NOT_CONNECTED state, and the other queries return
 * null, false or a new empty list. Both fields are final and set once in the constructor.
 */
package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.service.model.LoginState;
import com.fenrera.solmeria.service.model.RegistrationState;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * <p/>
 * Connection facade
 *
 */
public class ConnectionFacade {

	@NonNull
	private final SolmeriaServiceConnector session;
	@NonNull
	private final Callback callback;

	/**
	 * Invoked at the start of both logout and resumeSession, before the connection check.
	 */
	public interface Callback {
		void onDone();
	}

	public ConnectionFacade( @NonNull SolmeriaServiceConnector session,
							 @NonNull Callback callback ) {
		this.session = session;
		this.callback = callback;
	}

	public ConnectionState getConnectionStatus() {
		if ( !session.isConnected() ) {
			// When unbound, a new NOT_CONNECTED state with -1 as its second value is built here
			// instead of being read from the service.
			return new ConnectionState( ConnectionState.Status.NOT_CONNECTED, -1 );
		}
		return session.getService().getConnectionState();
	}

	@NonNull
	public Observable<ConnectionState> observeConnectionStatus() {
		if ( !session.isConnected() ) {
			// Completes without emitting, so an unbound caller never receives a state;
			// getConnectionStatus is the way to read NOT_CONNECTED synchronously.
			return Observable.empty();
		}
		return session.getService().observeConnectionState();
	}

	@NonNull
	public Observable<RegistrationState> observeRegistrationState() {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeRegistrationState();
	}

	@NonNull
	public Observable<LoginState> observeLoginState() {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeLoginState();
	}

	public void requestPushToken() {
		if ( session.isConnected() ) {
			session.getService().requestPushToken();
		}
	}

	public void setPort( int portType ) {
		if ( session.isConnected() ) {
			// The port type is forwarded unchanged to the service's setStatus.
			session.getService().setStatus( portType );
		}
	}

	public void login( @NonNull String state, @NonNull String sessionId ) {
		if ( session.isConnected() ) {
			session.getService().login( state, sessionId );
		}
	}

	public void loginWithFacebook( @NonNull String state ) {
		if ( session.isConnected() ) {
			session.getService().loginWithFacebook( state );
		}
	}

	public void loginWithAccount( @NonNull String token, @NonNull String streamId ) {
		if ( session.isConnected() ) {
			session.getService().loginWithAccount( token, streamId );
		}
	}

	/**
	 * The callback fires even when not connected; only the service logout is skipped.
	 */
	public void logout() {
		callback.onDone();

		if ( session.isConnected() ) {
			session.getService().logout();
		}
	}

	public void resumeSession() {
		// As in logout, onDone runs first and reconnect runs only when bound, so an unbound resume
		// still notifies the callback.
		callback.onDone();

		if ( session.isConnected() ) {
			session.getService().reconnect();
		}
	}

	public void register( @NonNull String token, @NonNull String target, @NonNull String content ) {
		if ( session.isConnected() ) {
			session.getService().register( token, target, content );
		}
	}

	public void registerWithFacebook( @NonNull String source, @NonNull String message ) {
		if ( session.isConnected() ) {
			session.getService().registerWithFacebook( source, message );
		}
	}

	public void cancelRegistration() {
		if ( session.isConnected() ) {
			session.getService().cancelRegistration();
		}
	}

	@Nullable
	public String getLoginName() {
		if ( !session.isConnected() ) {
			return null;
		}
		return session.getService().getLoginName();
	}

	public boolean hasSavedToken() {
		// The short-circuit keeps getService from being reached while unbound, and false covers
		// both the unbound case and the case of no saved token.
		return session.isConnected() && session.getService().hasSavedToken();
	}

	public void clearSavedToken() {
		if ( session.isConnected() ) {
			session.getService().clearSavedToken();
		}
	}

	@NonNull
	public List<String> getRecentNames() {
		if ( !session.isConnected() ) {
			// Returns a new mutable list on each unbound call; the bound path returns whatever
			// list the service gives.
			return new ArrayList<>();
		}
		return session.getService().getRecentNames();
	}

	public void clearLoginError() {
		if ( session.isConnected() ) {
			session.getService().clearLoginError();
		}
	}

}
