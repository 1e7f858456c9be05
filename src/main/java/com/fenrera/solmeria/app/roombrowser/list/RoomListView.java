/*
 * Display surface driven by RoomListPresenter, which chooses one state per loaded list, pairs
 * showLoading with hideLoading, and forwards search, preview and details requests here.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.roombrowser.categories.RoomCategory;

public interface RoomListView extends ContextProvider {

  void clearRooms();

  /**
   * Receives the RoomCategory built from the first loaded group whose type matches the presenter's
   * category.
   */
  void showRoom(@NonNull RoomCategory selectedRoom);

  void showLoading();

  void hideLoading();

  void showRestricted();

  void showRetry();

  void showSearchResults(@NonNull String term);

  void showLoadMore();

  void showRoomPreview(@NonNull String name);

  void showEmpty();

  void showRoomDetails(@NonNull String name);

  void showError();

  void showPausedState();

  void showRefreshing();
}
