package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.connector.room.RoomServiceConnector;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.Message;
import com.fenrera.solmeria.common.struct.NameFlag;
import com.fenrera.solmeria.common.struct.Notification2;
import com.fenrera.solmeria.service.room.activity.ActivityItem;
import com.fenrera.solmeria.service.room.activity.ContactEntry;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import rx.Observable;

/**
 * <p/>
 * Currently opened room session facade.
 *
 */
public class RoomSessionFacade {

	/**
	 * Uses the room connector, whose connection state is separate from the solmeria session.
	 */
	private final RoomServiceConnector gate;

	public RoomSessionFacade( @NonNull RoomServiceConnector gate ) {
		this.gate = gate;
	}

	/**
	 * Set room session.
	 */
	public void setRoomSession( @Nullable String roomId ) {
		if ( gate.isConnected() ) {
			gate.getService().joinRoom( roomId );
		}
	}

	public void startSession() {
		if ( gate.isConnected() ) {
			gate.getService().disconnect();
		}
	}

	@NonNull
	public Observable<NameFlag> observeSessionState() {
		if ( !gate.isConnected() ) {
			return Observable.empty();
		}
		return gate.getService().observeMessageOfTheDay();
	}

	@NonNull
	public ConnectionState2 getSessionState() {
		if ( !gate.isConnected() ) {
			// The getter returns NOT_CONNECTED directly; the observe variant below completes empty
			// instead.
			return ConnectionState2.NOT_CONNECTED;
		}
		return gate.getService().getConnectionStatus();
	}

	/**
	 * Get session mode.
	 */
	@NonNull
	public Observable<ConnectionState2> getSessionMode() {
		if ( !gate.isConnected() ) {
			// Emits NOT_CONNECTED once when unbound, while observeSessionMode emits nothing.
			return Observable.just( ConnectionState2.NOT_CONNECTED );
		}
		return gate.getService().observeConnectionStatus();
	}

	/**
	 * Observe session mode.
	 */
	@NonNull
	public Observable<ConnectionState2> observeSessionMode() {
		if ( !gate.isConnected() ) {
			return Observable.empty();
		}
		return gate.getService().observeStatusUpdates();
	}

	@Nullable
	public String getSessionTitle() {
		if ( !gate.isConnected() ) {
			return null;
		}
		return gate.getService().getRoomName();
	}

	@Nullable
	public String getSessionOwner() {
		if ( !gate.isConnected() ) {
			// Returns "" when unbound, though getSessionTitle returns null in the same case.
			return "";
		}
		return gate.getService().getNickname();
	}

	public void endSession() {
		if ( gate.isConnected() ) {
			gate.getService().leaveRoom();
		}
	}

	public void closeSession() {
		if ( gate.isConnected() ) {
			gate.getService().cancelPending();
		}
	}

	/**
	 * Sending is the show-locally flag set to true; sendHiddenMessage sets it false.
	 */
	public void sendMessage( @NonNull String text ) {
		if ( gate.isConnected() ) {
			gate.getService().sendMessage( text, true );
		}
	}

	public void sendHiddenMessage( @NonNull String text ) {
		if ( gate.isConnected() ) {
			gate.getService().sendMessage( text, false );
		}
	}

	public void seekSession( long targetId, long userId ) {
		if ( gate.isConnected() ) {
			gate.getService().seekTo( targetId, userId );
		}
	}

	@NonNull
	public Observable<List<Message>> observeParticipants() {
		if ( !gate.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return gate.getService().observeMessages();
	}

	public void leaveSession() {
		if ( gate.isConnected() ) {
			gate.getService().reconnect();
		}
	}

	@NonNull
	public Observable<Optional<List<Buddy>>> observeInvites() {
		if ( !gate.isConnected() ) {
			// Optional.empty() when unbound, so it reads as "no data" rather than "no invites".
			return Observable.just( Optional.empty() );
		}
		return gate.getService().observeUserList();
	}

	@NonNull
	public Observable<Optional<List<Notification2>>> observeBans() {
		if ( !gate.isConnected() ) {
			return Observable.just( Optional.empty() );
		}
		return gate.getService().observeMediaMessages();
	}

	/**
	 * Observe session settings.
	 */
	@NonNull
	public Observable<Boolean> observeSettings() {
		if ( !gate.isConnected() ) {
			return Observable.just( false );
		}
		return gate.getService().observeLocalMute();
	}

	@Nullable
	public Buddy getLocalParticipant() {
		if ( !gate.isConnected() ) {
			// A new empty Buddy when unbound; null comes only from the service.
			return new Buddy();
		}
		return gate.getService().getLocalUser();
	}

	@Nullable
	public Buddy findParticipant( @Nullable String roomName ) {
		if ( !gate.isConnected() ) {
			return null;
		}
		return gate.getService().findUser( roomName );
	}

	public void setParticipantEnabled( @NonNull String targetId, boolean enabled ) {
		if ( gate.isConnected() ) {
			// The service takes the flag first and the id second, the reverse of this method's
			// parameters.
			gate.getService().setPrivateRoom( enabled, targetId );
		}
	}

	public boolean isHost() {
		// False when unbound, so a disconnected user is never treated as host.
		return gate.isConnected() && gate.getService().isJoined();
	}

	public boolean isModerator() {
		return gate.isConnected() && gate.getService().isOwner();
	}

	/**
	 * Reset current session.
	 */
	public void resetSession() {
		if ( gate.isConnected() ) {
			gate.getService().resetSession();
		}
	}

	@NonNull
	public Observable<List<ContactEntry>> observeHistory() {
		if ( !gate.isConnected() ) {
			// Completes empty when unbound, unlike observeParticipants, which emits an empty list.
			return Observable.empty();
		}
		return gate.getService().observeUsers();
	}

	@NonNull
	public Observable<List<ActivityItem>> observeMedia() {
		if ( !gate.isConnected() ) {
			return Observable.empty();
		}
		return gate.getService().observeModerators();
	}

	public boolean isMuted() {
		return gate.isConnected() && gate.getService().isConnecting();
	}

}
