package com.fenrera.solmeria.app.roombrowser.list;

/**
 * Receives category ids from the session count stream and passes them to
 * presenter.onCategoryChanged.
 */
final class CategoryChangeConsumer implements d.d.c_2 {

  private final RoomListPresenter presenter;

  private CategoryChangeConsumer(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static d.d.c_2 of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static d.d.c_2 create(final RoomListPresenter presenter) {
    return new CategoryChangeConsumer(presenter);
  }

  @Override
  public void a(final Object categoryId) {
    // The stream must emit Integer values; a null would fail when it is unboxed in the comparison.
    presenter.onCategoryChanged((Integer) categoryId);
  }
}
