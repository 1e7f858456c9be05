package com.fenrera.solmeria.app.roombrowser.list;

import java.util.List;

/**
 * Stream filter that lets a room-list emission through only when presenter.shouldUpdate returns
 * true.
 */
final class RoomListUpdateCheck implements d.d.o {

  private final RoomListPresenter presenter;

  private RoomListUpdateCheck(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static d.d.o of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static d.d.o create(final RoomListPresenter presenter) {
    return new RoomListUpdateCheck(presenter);
  }

  @Override
  public Object a(final Object groups) {
    // The emitted value must be a List of ContactGroup, otherwise the cast fails.
    return presenter.shouldUpdate((List) groups);
  }
}
