/*
 * Wraps the solmeria service connector for the contact, visible and block lists and for contact
 * profiles, checking isConnected before each service call. Membership tests such as hasContact,
 * isBlocked, hasDetails and findContact are built on the list getters, so each one fetches the
 * whole list again and scans it. When unbound, list getters return new empty collections and
 * observe methods emit a single default value: null, an empty profile, false or an empty list.
 * Lookups return null.
 */
package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.service.cache.UserList;
import com.fenrera.solmeria.service.cache.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

/**
 * <p/>
 * Contact facade
 *
 */
public class ContactFacade {

	/**
	 * The service is fetched through this on every call rather than cached, so methods follow the
	 * connector's current binding.
	 */
	private SolmeriaServiceConnector session;

	public ContactFacade( SolmeriaServiceConnector session ) {
		this.session = session;
	}

	public Observable<UserProfile> observeContact( String username ) {
		if ( !session.isConnected() ) {
			// Emits one null when unbound, so subscribers must accept a null profile;
			// observeContactDetails emits an empty UserProfile in the same case.
			return Observable.just( null );
		}
		return session.getService().observeUser( username );
	}

	/**
	 * Удалить контакт из списка.
	 *
	 * @param username имя пользователя, который должен быть удалён.
	 */
	public void removeContact( String username ) {
		if ( session.isConnected() ) {
			session.getService().removeContact( username );
		}
	}

	/**
	 * Получить полный список имён контактов.
	 *
	 * @return полный список имён контактов пользователя.
	 */
	public List<String> getContactNames() {
		if ( !session.isConnected() ) {
			return new ArrayList<>();
		}
		String[] names = session.getService().getContactNames();
		// Arrays.asList gives a fixed-size view backed by the service's array, so add or remove on
		// the result throws UnsupportedOperationException, while the unbound path returns a
		// growable ArrayList.
		return Arrays.asList( names );
	}

	/**
	 * Проверить, имеется ли в контактах пользователь с данным именем.
	 *
	 * @param username искомое имя пользователя.
	 * @return true, если в контактах имеется пользователь с данным именем,
	 * иначе - false.
	 */
	public boolean hasContact( String username ) {
		// A linear contains over the list from getContactNames uses equals, so the match is
		// case-sensitive; when unbound the list is empty and this returns false.
		return getContactNames().contains( username );
	}

	/**
	 * Добавить в контакты пользователя с заданным именем.
	 *
	 * @param username имя пользователя, которое должно быть добавлено в контакты.
	 */
	public void addContact( String username ) {
		if ( session.isConnected() ) {
			session.getService().addContact( username );
		}
	}

	/**
	 * The visible list is the friend names: those who see the user on line while invisible.
	 */
	public boolean isInVisibleList( String username ) {
		return session.isConnected() && session.getService().isInVisibleList( username );
	}

	public void addToVisibleList( String username ) {
		if ( session.isConnected() ) {
			session.getService().addToVisibleList( username );
		}
	}

	public void removeFromVisibleList( String username ) {
		if ( session.isConnected() ) {
			session.getService().removeFromVisibleList( username );
		}
	}

	public void blockContact( String username ) {
		if ( session.isConnected() ) {
			session.getService().ignoreUser( username );
		}
	}

	public List<String> getBlockedNames() {
		if ( !session.isConnected() ) {
			return new ArrayList<>();
		}
		String[] names = session.getService().getIgnoredNames();
		return Arrays.asList( names );
	}

	public boolean isBlocked( String username ) {
		// Follows the same pattern as hasContact, over the ignored names, and is false when
		// unbound.
		return getBlockedNames().contains( username );
	}

	public void unblockContact( String username ) {
		if ( session.isConnected() ) {
			session.getService().unignoreUser( username );
		}
	}

	public void muteContact( String username ) {
		if ( session.isConnected() ) {
			session.getService().requestUserProfile( username );
		}
	}

	public UserList getContactDetails() {
		if ( !session.isConnected() ) {
			// Returns a new empty UserList when unbound, so hasDetails and findContact can call it
			// without a null check.
			return new UserList();
		}
		return session.getService().getUserList();
	}

	public boolean hasDetails( String name ) {
		return getContactDetails().containsUser( name );
	}

	@Nullable
	public UserProfile findContact( String contactName ) {
		return getContactDetails().findUser( contactName );
	}

	@NonNull
	public Observable<UserProfile> observeContactDetails( @NonNull String name ) {
		if( !session.isConnected() ) {
			// Emits a new empty UserProfile rather than null when unbound, so subscribers get a
			// non-null profile that carries no data.
			return Observable.just( new UserProfile() );
		}
		return session.getService().observeUserProfile( name );
	}

	@Nullable
	public UserProfile lookupContact( @NonNull String username ) {
		if ( !session.isConnected() ) {
			return null;
		}
		return session.getService().findUserByName( username );
	}

	@Nullable
	public UserProfile getContactById( @Nullable Long userId ) {
		if ( !session.isConnected() ) {
			return null;
		}
		// The nullable id is passed unchanged to findUserById.
		return session.getService().findUserById( userId );
	}

	@NonNull
	public Observable<Boolean> observeOnline( @NonNull String contactName ) {
		if ( !session.isConnected() ) {
			return Observable.just( false );
		}
		return session.getService().addFriend( contactName );
	}

	@NonNull
	public Observable<Boolean> observeBlocked( @NonNull String contactName ) {
		if ( !session.isConnected() ) {
			// Each flag observer emits a single false when unbound, so subscribers get an answer
			// at once instead of waiting.
			return Observable.just( false );
		}
		return session.getService().observeBlocked( contactName );
	}

	@NonNull
	public Observable<Boolean> observeInVisibleList( @NonNull String contactName ) {
		if ( !session.isConnected() ) {
			return Observable.just( false );
		}
		return session.getService().observeInVisibleList( contactName );
	}

	@NonNull
	public Observable<List<UserProfile>> observeContacts() {
		if ( !session.isConnected() ) {
			// Emits one new empty list and completes when unbound.
			return Observable.just( new ArrayList<>() );
		}
		return session.getService().observeFriends();
	}

	@NonNull
	public Observable<List<String>> observeFriendNames() {
		if ( !session.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return session.getService().observeFriendNames();
	}

	@NonNull
	public Observable<List<String>> observeBlockedNames() {
		if ( !session.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return session.getService().observeBlockedNames();
	}
}
