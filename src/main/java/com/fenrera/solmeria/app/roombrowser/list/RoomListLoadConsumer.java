/*
 * RxJava Action1 that receives each room item list that passed the update check in onLoad. It
 * forwards the list, as a raw List, to onRoomsLoaded to rebuild the displayed category.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import rx.functions.Action1;

import java.util.List;

final class RoomListLoadConsumer implements Action1 {

  private final RoomListPresenter presenter;

  private RoomListLoadConsumer(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static Action1 create(final RoomListPresenter presenter) {
    return new RoomListLoadConsumer(presenter);
  }

  @Override
  public void call(final Object it) {
    presenter.onRoomsLoaded((List) it);
  }
}
