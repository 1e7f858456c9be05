/*
 * Drives the room list for one selected category. onLoad subscribes to the room store's group
 * lists; each list must pass shouldUpdate, then onRoomsLoaded takes the first group whose type
 * equals category. That group becomes a RoomCategory with one RoomItem per contact, and
 * onRoomsLoaded picks a view state. A second stream from roomsSource feeds onCategoryChanged,
 * which sets categoryActive and so gates onLoadMore. The paused, loadingShown and refreshPending
 * flags coordinate the spinner and force the next list through the filter. Favorites are read and
 * changed through the contact facade.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import rx.Scheduler;

import java.util.List;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.facade.RoomListFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.roombrowser.categories.RoomCategory;
import com.fenrera.solmeria.common.struct.ContactGroup;
import com.fenrera.solmeria.common.struct.RoomSummary;
import com.fenrera.solmeria.service.roster.UserListStore;
import com.fenrera.solmeria.utils.AnalyticsTracker;

public class RoomListPresenter extends BasePresenter {

  private static final String LOG_TAG = UserListStore.tag + "." + RoomListPresenter.class.getSimpleName();

  private final RoomListFacade roomStore;
  private final ContactFacade favorites;
  private final RoomSessionFacade roomActions;
  private final SessionState roomsSource;
  private final AnalyticsTracker tracker;
  private final RoomListView view;
  /**
   * Group type to display, 0 until setCategory is called. A new value only takes effect on the
   * next list that passes shouldUpdate.
   */
  private int category = 0;
  private boolean categoryActive = false;
  @Nullable private RoomCategory selectedRoom = null;
  private boolean loadingShown = false;
  /**
   * Last online count seen on a FAVORITES group. A different count makes shouldUpdate let the list
   * through and replaces this value.
   */
  private int lastVersion = 0;
  /**
   * Set by refresh when the store sent a refresh, so the next emitted list passes shouldUpdate
   * without any check. onRoomsLoaded clears it.
   */
  private boolean refreshPending;
  private boolean paused = false;

  public RoomListPresenter(@NonNull final RoomListView view,
                           @NonNull final ConnectionHub connectionState,
                           @NonNull final Scheduler uiScheduler,
                           @NonNull final RoomListFacade roomFacade,
                           @NonNull final ContactFacade contactFacade,
                           @NonNull final RoomSessionFacade roomAdapter,
                           @NonNull final SessionState roomsSource,
                           @NonNull final AnalyticsTracker tracker) {
    super(connectionState, uiScheduler);
    this.roomStore = roomFacade;
    this.favorites = contactFacade;
    this.roomActions = roomAdapter;
    this.roomsSource = roomsSource;
    this.tracker = tracker;
    this.view = view;
  }

  @Override
  protected void onLoad() {
    subscribe(roomStore.observeRoomItems().filter(RoomListUpdateCheck.of(this)),
              RoomListLoadConsumer.of(this),
              RoomListErrorConsumer.of(this));
    subscribe(roomsSource.observeCount(), CategoryChangeConsumer.of(this));
  }

  void onRoomsLoaded(final List items) {
    final Optional<RoomCategory> newSelection = StreamSupport.stream(items)
                                                             .filter(MatchingRoomPredicate.of(this))
                                                             .map(RoomItemFactory.of(this))
                                                             .findFirst();
    // Branch order matters. A room with contacts shows the restricted state whatever the category.
    // Otherwise the category values 8, 7 and 255 each pick their own state, and any other value
    // shows the error state. With no matching group, the previous selectedRoom is kept but the
    // error state is shown.
    if (newSelection.isPresent()) {
      selectedRoom = newSelection.get();
      view.showRoom(selectedRoom);
      if (selectedRoom.hasContacts()) {
        view.showRestricted();
      } else if (category == 8) {
        view.showLoadMore();
      } else if (category == 7) {
        view.showEmpty();
      } else if (category == 255) {
        view.showRetry();
      } else {
        view.showError();
      }
    } else {
      view.showError();
    }
    // Runs on every path, so each processed list also clears the rooms and ends a pending refresh.
    view.clearRooms();
    refreshPending = false;
  }

  boolean matchesCategory(final ContactGroup it) {
    return it.getType() == category;
  }

  RoomCategory createRoomItem(final ContactGroup category) {
    // Contacts are mapped in order through createItem, so the RoomCategory holds one RoomItem per
    // contact.
    return new RoomCategory(category,
                            (List) StreamSupport.stream(category.getContacts())
                                                .map(RoomInfoMapper.of(this))
                                                .collect(Collectors.toList()));

  }

  RoomItem createItem(final RoomSummary room) {
    // The favorite flag is whether the contact facade has details under the room name, the same
    // test isFavorite uses.
    return new RoomItem(room, favorites.hasDetails(room.getName()));
  }

  void logError(final Throwable error) {
    view.showError();
  }

  void onCategoryChanged(final Integer categoryId) {
    // Only an id equal to the current category marks it active; any other id deactivates it, and
    // onLoadMore depends on this flag.
    categoryActive = categoryId == category;
    if (categoryActive) {
      view.showRefreshing();
    }
  }

  public void setCategory(final int category) {
    this.category = category;
  }

  boolean shouldUpdate(@NonNull final List<ContactGroup> source) {
    // Before the first list is shown, or while a refresh is awaited, every list passes without the
    // groups being inspected.
    boolean shouldUpdate = selectedRoom == null || refreshPending;
    if (!shouldUpdate) {
      // Groups are scanned in order. Example: with lastVersion 0, a FAVORITES group reporting 3
      // online stores 3 and stops the scan; a later list reporting 3 again falls through to the
      // other checks. A group with zero online marks the update but the scan continues, while a
      // change reported by isChangedFrom stops it.
      for (final ContactGroup group : source) {
        // a changed online count in category 8 forces an update
        if (group.getType() == ContactGroup.GroupType.FAVORITES) {
          final int onlineCount = group.getOnlineCount();
          if (onlineCount != lastVersion) {
            lastVersion = onlineCount;
            shouldUpdate = true;
            break;
          }
        }
        if (group.getOnlineCount() == 0) {
          shouldUpdate = true;
        }
        if (selectedRoom.isChangedFrom(group)) {
          shouldUpdate = true;
          break;
        }
      }
    }
    // Logging only; lists dropped by the filter are tagged so they still show up in the log.
    if (selectedRoom == null) {
      Log.i(LOG_TAG, "Creating of room list for category: " + category);
    } else {
      Log.i(LOG_TAG, "Updating of room list for category: " + selectedRoom.getName() +
                     (shouldUpdate ? "" : " [SKIPPED]"));
    }
    return shouldUpdate;
  }

  public void refresh() {
    // When no refresh was sent, nothing would arrive to rebuild the list, so it is cleared at
    // once.
    refreshPending = roomStore.refreshIfNeeded();
    if (!refreshPending) {
      view.clearRooms();
    }
  }

  public void onShow() {
    // While paused, the spinner is not shown; only onLoadFinished or onRefreshFinished clears the
    // paused flag.
    if (!paused) {
      showLoading();
    }
  }

  public void onLoadFinished() {
    paused = false;
    hideLoading();
  }

  public void onRefreshFinished() {
    paused = false;
    hideLoading();
  }

  public void onLoadMore() {
    // Needs both the last id from the roomsSource stream to match the category and a loaded
    // selection; otherwise the request is dropped.
    if (categoryActive && selectedRoom != null) {
      roomStore.loadMoreRooms(selectedRoom);
    }
  }

  /**
   * loadingShown keeps show and hide paired, so repeated onShow or finished callbacks reach the
   * view at most once per transition.
   */
  private void showLoading() {
    if (!loadingShown) {
      loadingShown = true;
      view.showLoading();
    }
  }

  private void hideLoading() {
    if (loadingShown) {
      loadingShown = false;
      view.hideLoading();
    }
  }

  public void onSearch(@NonNull final String term) {
    tracker.trackRoomJoinFromBrowser();
    view.showSearchResults(term);
  }

  public void toggleFavorite(@NonNull final String name) {
    if (isFavorite(name)) {
      favorites.removeContact(name);
    } else {
      favorites.addContact(name);
    }
  }

  public void onPause() {
    // A following onShow then leaves the spinner off until a load or refresh finishes.
    paused = true;
    view.showPausedState();
    view.hideLoading();
  }

  public void openPreview(@NonNull final String name) {
    view.showRoomPreview(name);
  }

  public boolean isFavorite(@NonNull final String name) {
    return favorites.hasDetails(name);
  }

  // The card menu's Close item, offered only for the joined room: it leaves that room.
  public void onJoinRequested(@NonNull final String name) {
    roomActions.closeSession();
  }

  public void onFilterChanged(@NonNull final String query) {
    tracker.trackRoomJoinFromBrowser();
    view.showSearchResults(query);
  }

  public void removeFavorite(@NonNull final String name) {
    favorites.removeContact(name);
  }

  public void addFavorite(@NonNull final String name) {
    favorites.addContact(name);
  }

  public void openDetails(@NonNull final String name) {
    view.showRoomDetails(name);
  }
}
