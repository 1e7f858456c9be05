package com.fenrera.solmeria.app.roombrowser.list;

import java.util.List;

/**
 * Subscriber callback that hands each room-list emission that passes the filter to
 * presenter.onRoomsLoaded.
 */
final class RoomListLoadConsumer implements d.d.c_2 {

  private final RoomListPresenter presenter;

  private RoomListLoadConsumer(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static d.d.c_2 of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static d.d.c_2 create(final RoomListPresenter presenter) {
    return new RoomListLoadConsumer(presenter);
  }

  @Override
  public void a(final Object it) {
    presenter.onRoomsLoaded((List) it);
  }
}
