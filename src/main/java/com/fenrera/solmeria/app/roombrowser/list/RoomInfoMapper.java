/*
 * Raw java8 Function used by createRoomItem. It casts each contact of a group to RoomSummary and
 * turns it into a RoomItem through the presenter's createItem, which also looks up the favorite
 * flag.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import java8.util.function.Function;

import com.fenrera.solmeria.common.struct.RoomSummary;

final class RoomInfoMapper implements Function {

  private final RoomListPresenter presenter;

  private RoomInfoMapper(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Function of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static Function create(final RoomListPresenter presenter) {
    return new RoomInfoMapper(presenter);
  }

  @Override
  public Object apply(final Object it) {
    return presenter.createItem((RoomSummary) it);
  }
}
