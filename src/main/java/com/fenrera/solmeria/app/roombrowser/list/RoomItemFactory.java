/*
 * Raw java8 Function that onRoomsLoaded applies to the first group matching the current category.
 * The element is cast to ContactGroup and passed to createRoomItem, which builds the RoomCategory
 * shown by the view.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import java8.util.function.Function;

import com.fenrera.solmeria.common.struct.ContactGroup;

final class RoomItemFactory implements Function {

  private final RoomListPresenter presenter;

  private RoomItemFactory(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Function of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static Function create(final RoomListPresenter presenter) {
    return new RoomItemFactory(presenter);
  }

  @Override
  public Object apply(final Object it) {
    return presenter.createRoomItem((ContactGroup) it);
  }
}
