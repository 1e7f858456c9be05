/*
 * RxJava Func1 used as the filter on the room item stream. Each emitted list is passed to
 * shouldUpdate, and the returned boolean, autoboxed, decides whether RoomListLoadConsumer receives
 * that list.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import rx.functions.Func1;

import java.util.List;

final class RoomListUpdateCheck implements Func1 {

  private final RoomListPresenter presenter;

  private RoomListUpdateCheck(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Func1 of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static Func1 create(final RoomListPresenter presenter) {
    return new RoomListUpdateCheck(presenter);
  }

  @Override
  public Object call(final Object groups) {
    return presenter.shouldUpdate((List) groups);
  }
}
