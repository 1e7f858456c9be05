/*
 * RxJava Action1 that receives errors from the room item stream subscribed in onLoad. Each
 * Throwable goes to the presenter's logError, which switches the view to its error state.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import rx.functions.Action1;

final class RoomListErrorConsumer implements Action1 {

  private final RoomListPresenter presenter;

  private RoomListErrorConsumer(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static Action1 create(final RoomListPresenter presenter) {
    return new RoomListErrorConsumer(presenter);
  }

  @Override
  public void call(final Object error) {
    presenter.logError((Throwable) error);
  }
}
