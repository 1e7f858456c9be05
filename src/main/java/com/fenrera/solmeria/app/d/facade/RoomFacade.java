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

	public void setRoomOption( @NonNull String name, @NonNull MessageBody key ) {
		if ( session.isConnected() ) {
			session.getService().sendMessage( name, key );
		}
	}

	public void setRoomLimit( int limit ) {
		if ( session.isConnected() ) {
			session.getService().setNotificationMode( limit );
		}
	}

	public void setRoomFlags( int flags ) {
		if ( session.isConnected() ) {
			session.getService().setPrivacyMode( flags );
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
	 * Установить тему текущей комнаты.
	 *
	 * @param topic текст темы в текущей комнате.
	 */
	public void setRoomTopic( @Nullable String topic ) {
		if ( session.isConnected() ) {
			session.getService().setStatusImage( topic );
		}
	}

	/**
	 * Установить пароль текущей комнаты.
	 *
	 * @param password пароль комнаты, который необходимо установить.
	 */
	public void setRoomPassword( @Nullable String password ) {
		if ( session.isConnected() ) {
			session.getService().setCoverImage( password );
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
