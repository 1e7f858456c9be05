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
	public Observable<List<Conversation>> getConversations() {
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
	 * End a call with the given user and delete the stored conversation with them.
	 *
	 * @param name the user whose conversation is deleted.
	 */
	public void deleteConversation( @NonNull String name ) {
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
	 * Observe the messages of the open chat.
	 *
	 * @return the open chat's messages.
	 */
	public Observable<List<ChatMessage>> getMessages() {
		if ( !session.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return session.getService().observeChatMessages();
	}

	/**
	 * Get the user whose chat is open.
	 *
	 * @return the open chat's user, or null when not connected.
	 */
	@Nullable
	public String getOpenChat() {
		if ( !session.isConnected() ) {
			return null;
		}
		return session.getService().getActiveConversation();
	}

	/**
	 * Observe the user whose chat is open.
	 */
	@NonNull
	public Observable<String> observeOpenChat() {
		if ( !session.isConnected() ) {
			// Emits a single null name when unbound, though the method is marked @NonNull.
			return Observable.just( null );
		}
		return session.getService().observeActiveConversation();
	}

	@NonNull
	public Observable<Long> observeUnreadCount() {
		if ( !session.isConnected() ) {
			// Zero when unbound, which cannot be told apart from no unread messages.
			return Observable.just( 0L );
		}
		return session.getService().observeUnreadCount();
	}

	public void saveDraft( @NonNull String key, @NonNull String value ) {
		if ( session.isConnected() ) {
			session.getService().saveDraft( key, value );
		}
	}

	@NonNull
	public Observable<String> observeDraft( @NonNull String key ) {
		if ( !session.isConnected() ) {
			// Completes empty when unbound, so a subscriber gets no value for the key at all.
			return Observable.empty();
		}
		return session.getService().loadDraft( key );
	}

	public void setChatVisible( boolean visible ) {
		if ( session.isConnected() ) {
			session.getService().setChatVisible( visible );
		}
	}

}
