/*
 * Wraps the solmeria service connector for the room browser, covering room groups, paging, search
 * suggestions and refreshes, and checks isConnected before each service call. When unbound,
 * getCategories emits Optional.empty() and the list observers emit a new empty list. getUpdates
 * completes without emitting, the boolean methods return false and getRoomName returns an empty
 * string.
 */
package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.app.roombrowser.categories.RoomCategory;
import com.fenrera.solmeria.common.struct.ContactGroup;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import rx.Observable;

/**
 * <p/>
 * List of rooms facade.
 *
 */
public class RoomListFacade {

	/**
	 * Named gate but typed as the solmeria connector, the same type the other facades call session.
	 */
	private SolmeriaServiceConnector gate;

	public RoomListFacade( SolmeriaServiceConnector gate ) {
		this.gate = gate;
	}

	public Observable<Optional<List<ContactGroup>>> getCategories() {
		if ( !gate.isConnected() ) {
			// Optional.empty() marks the absence of data, which a subscriber can tell apart from
			// an empty group list.
			return Observable.just( Optional.empty() );
		}
		return gate.getService().observeRoomGroups();
	}

	/**
	 * Observe room list items.
	 */
	public Observable<List<ContactGroup>> observeRoomItems() {
		if ( !gate.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return gate.getService().observeCachedRoomGroups();
	}

	public boolean refreshIfNeeded() {
		if ( !gate.isConnected() ) {
			return false;
		}
		// A false here cannot be told apart from a false returned by the service.
		return gate.getService().refreshRoomBrowserIfNeeded();
	}

	public boolean loadMoreRooms( @NonNull RoomCategory category ) {
		if ( !gate.isConnected() ) {
			return false;
		}
		// Like refreshIfNeeded, returns false when unbound and otherwise the service's answer for
		// this category.
		return gate.getService().loadMoreRooms( category );
	}

	public Observable<List<String>> getSearchHistory() {
		if ( !gate.isConnected() ) {
			return Observable.just( new ArrayList<>() );
		}
		return gate.getService().observeSearchSuggestions();
	}

	public Observable<Boolean> getUpdates() {
		if ( !gate.isConnected() ) {
			return Observable.empty();
		}
		return gate.getService().observeRoomBrowserLoading();
	}

	public void requestSearchSuggestions( @NonNull String roomName ) {
		if ( gate.isConnected() ) {
			gate.getService().requestSearchSuggestions( roomName );
		}
	}

	public void searchRooms( @NonNull String roomName ) {
		if ( gate.isConnected() ) {
			gate.getService().searchRooms( roomName );
		}
	}

	public void refreshRooms() {
		if ( gate.isConnected() ) {
			gate.getService().refreshRoomBrowser();
		}
	}

	/**
	 * Get name of room.
	 *
	 * @return Name of room, or an empty string when not connected.
	 */
	@NonNull
	public String getRoomName( int position ) {
		if ( !gate.isConnected() ) {
			return "";
		}
		// The position is passed unchanged to getCategoryTitle; no range check is made here.
		return gate.getService().getCategoryTitle( position );
	}
}
