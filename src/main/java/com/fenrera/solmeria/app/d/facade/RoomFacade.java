package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.service.chat.ChatMessage;
import com.fenrera.solmeria.service.chat.Conversation;
import com.fenrera.solmeria.service.chat.MessageBody;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * <p/>
 * Room facade
 *
 */
public class RoomFacade {

	/**
	 * Each call is a no-op or a default value while the connector is unbound.
	 */
	private final SolmeriaServiceConnector session;

	public RoomFacade( SolmeriaServiceConnector session ) {
		this.session = session;
	}

	@NonNull
	public Observable<List<Conversation>> getRoomList() {
		if ( !session.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return session.getService().observeConversations();
	}

	public void sendMessage( @NonNull String name, @NonNull MessageBody body ) {
		if ( session.isConnected() ) {
			session.getService().sendMessage( name, body );
		}
	}

	public void retryMessage( int messageId ) {
		if ( session.isConnected() ) {
			session.getService().retryMessage( messageId );
		}
	}

	public void markPrivacyRejected( int messageId ) {
		if ( session.isConnected() ) {
			session.getService().markPrivacyRejected( messageId );
		}
	}

	/**
	 * Перейти в комнату с заданным именем.
	 *
	 * @param name имя комнаты, в которую необходимо перейти.
	 */
	public void enterRoom( @NonNull String name ) {
		if ( session.isConnected() ) {
			session.getService().clearUser( name );
		}
	}

	/**
	 * Make the chat with the given user the open one.
	 *
	 * @param chatId the user whose chat is open.
	 */
	public void selectChat( @Nullable String chatId ) {
		if ( session.isConnected() ) {
			session.getService().selectChat( chatId );
		}
	}

	/**
	 * Close the chat with the given user; once every opening is closed, no chat is the open one.
	 *
	 * @param chatId the user whose chat closes.
	 */
	public void closeChat( @Nullable String chatId ) {
		if ( session.isConnected() ) {
			session.getService().closeChat( chatId );
		}
	}

	/**
	 * Получить полный список пользователей, присутствующих в комнате.
	 *
	 * @return список пользователей, присутствующих в комнате.
	 */
	public Observable<List<ChatMessage>> getRoomMembers() {
		if ( !session.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return session.getService().observeChatMessages();
	}

	/**
	 * Получить имя текущей комнаты.
	 *
	 * @return имя текущей комнаты, или null, если нет подключения.
	 */
	@Nullable
	public String getRoomName() {
		if ( !session.isConnected() ) {
			return null;
		}
		return session.getService().getActiveConversation();
	}

	/**
	 * Observe current room name.
	 */
	@NonNull
	public Observable<String> observeRoomName() {
		if ( !session.isConnected() ) {
			// Emits a single null name when unbound, though the method is marked @NonNull.
			return Observable.just( null );
		}
		return session.getService().observeActiveConversation();
	}

	@NonNull
	public Observable<Long> observeRoomCount() {
		if ( !session.isConnected() ) {
			// Zero when unbound, which cannot be told apart from an empty room.
			return Observable.just( 0L );
		}
		return session.getService().observeUnreadCount();
	}

	public void setRoomProperty( @NonNull String key, @NonNull String value ) {
		if ( session.isConnected() ) {
			session.getService().setUserSetting( key, value );
		}
	}

	@NonNull
	public Observable<String> observeRoomProperty( @NonNull String key ) {
		if ( !session.isConnected() ) {
			// Completes empty when unbound, so a subscriber gets no value for the key at all.
			return Observable.empty();
		}
		return session.getService().observeAvatarUrl( key );
	}

	public void setRoomLocked( boolean locked ) {
		if ( session.isConnected() ) {
			session.getService().setVisible( locked );
		}
	}

}
