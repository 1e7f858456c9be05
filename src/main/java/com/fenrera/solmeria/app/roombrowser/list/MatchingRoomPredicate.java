/*
 * Wraps the presenter as a raw java8 Predicate for onRoomsLoaded's stream of loaded groups. Each
 * element is cast to ContactGroup and kept only when matchesCategory finds its type equal to the
 * presenter's current category.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import java8.util.function.Predicate;

import com.fenrera.solmeria.common.struct.ContactGroup;

final class MatchingRoomPredicate implements Predicate {

  private final RoomListPresenter presenter;

  private MatchingRoomPredicate(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Predicate of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static Predicate create(final RoomListPresenter presenter) {
    return new MatchingRoomPredicate(presenter);
  }

  @Override
  public boolean test(final Object it) {
    return presenter.matchesCategory((ContactGroup) it);
  }
}
