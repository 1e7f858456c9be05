package com.fenrera.solmeria.app.roombrowser.list;

/**
 * Error callback for the room stream; it sends every Throwable to the presenter, which shows the
 * error view.
 */
final class RoomListErrorConsumer implements d.d.c_2 {

  private final RoomListPresenter presenter;

  private RoomListErrorConsumer(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static d.d.c_2 of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static d.d.c_2 create(final RoomListPresenter presenter) {
    return new RoomListErrorConsumer(presenter);
  }

  @Override
  public void a(final Object error) {
    presenter.logError((Throwable) error);
  }
}
