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
	public void joinRoom( @Nullable String roomId ) {
		if ( gate.isConnected() ) {
			gate.getService().joinRoom( roomId );
		}
	}

	public void clearRejected() {
		if ( gate.isConnected() ) {
			gate.getService().clearRejected();
		}
	}

	@NonNull
	public Observable<NameFlag> observeMessageOfTheDay() {
		if ( !gate.isConnected() ) {
			return Observable.empty();
		}
		return gate.getService().observeMessageOfTheDay();
	}

	@NonNull
	public ConnectionState2 getConnectionStatus() {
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
	public Observable<ConnectionState2> observeConnectionStatus() {
		if ( !gate.isConnected() ) {
			// Emits NOT_CONNECTED once when unbound, while observeStatusUpdates emits nothing.
			return Observable.just( ConnectionState2.NOT_CONNECTED );
		}
		return gate.getService().observeConnectionStatus();
	}

	/**
	 * Observe session mode.
	 */
	@NonNull
	public Observable<ConnectionState2> observeStatusUpdates() {
		if ( !gate.isConnected() ) {
			return Observable.empty();
		}
		return gate.getService().observeStatusUpdates();
	}

	@Nullable
	public String getConnectedRoom() {
		if ( !gate.isConnected() ) {
			return null;
		}
		return gate.getService().getConnectedRoom();
	}

	@Nullable
	public String getRoomName() {
		if ( !gate.isConnected() ) {
			// Returns "" when unbound, though getConnectedRoom returns null in the same case.
			return "";
		}
		return gate.getService().getRoomName();
	}

	public void retryConnection() {
		if ( gate.isConnected() ) {
			gate.getService().retryConnection();
		}
	}

	public void closeSession() {
		if ( gate.isConnected() ) {
			gate.getService().clearRoom();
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

	public void sendSticker( long packId, long stickerId ) {
		if ( gate.isConnected() ) {
			gate.getService().sendSticker( packId, stickerId );
		}
	}

	@NonNull
	public Observable<List<Message>> observeMessages() {
		if ( !gate.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return gate.getService().observeMessages();
	}

	public void refreshUsers() {
		if ( gate.isConnected() ) {
			gate.getService().refreshUsers();
		}
	}

	@NonNull
	public Observable<Optional<List<Buddy>>> observeUserList() {
		if ( !gate.isConnected() ) {
			// Optional.empty() when unbound, so it reads as "no data" rather than "no users".
			return Observable.just( Optional.empty() );
		}
		return gate.getService().observeUserList();
	}

	@NonNull
	public Observable<Optional<List<Notification2>>> observeTopUsers() {
		if ( !gate.isConnected() ) {
			return Observable.just( Optional.empty() );
		}
		return gate.getService().observeTopUsers();
	}

	/**
	 * Observe the user list's loading state.
	 */
	@NonNull
	public Observable<Boolean> observeLoading() {
		if ( !gate.isConnected() ) {
			return Observable.just( false );
		}
		return gate.getService().observeLoading();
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

	public void setUserIgnored( @NonNull String targetId, boolean ignored ) {
		if ( gate.isConnected() ) {
			// The service takes the flag first and the id second, the reverse of this method's
			// parameters.
			gate.getService().sendIgnoreCommand( ignored, targetId );
		}
	}

	public boolean isJoined() {
		// False when unbound, so a disconnected user is never treated as joined.
		return gate.isConnected() && gate.getService().isJoined();
	}

	public boolean isModerator() {
		return gate.isConnected() && gate.getService().isPrivileged();
	}

	/**
	 * Dismiss the message of the day.
	 */
	public void dismissMessageOfTheDay() {
		if ( gate.isConnected() ) {
			gate.getService().dismissMessageOfTheDay();
		}
	}

	@NonNull
	public Observable<List<ContactEntry>> observeContactEntries() {
		if ( !gate.isConnected() ) {
			// Completes empty when unbound, unlike observeMessages, which emits an empty list.
			return Observable.empty();
		}
		return gate.getService().observeContactEntries();
	}

	@NonNull
	public Observable<List<ActivityItem>> observeActivityItems() {
		if ( !gate.isConnected() ) {
			return Observable.empty();
		}
		return gate.getService().observeActivityItems();
	}

	public boolean isRejected() {
		return gate.isConnected() && gate.getService().isRejected();
	}

}
