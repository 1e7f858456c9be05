/*
 * Adapts the presenter to an RxJava Action1 for the roomsSource stream subscribed in onLoad. Each
 * emitted value is cast to Integer and handed to onCategoryChanged, so a non-Integer item throws
 * ClassCastException.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import rx.functions.Action1;

final class CategoryChangeConsumer implements Action1 {

  private final RoomListPresenter presenter;

  private CategoryChangeConsumer(final RoomListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(final RoomListPresenter presenter) {
    return create(presenter);
  }

  private static Action1 create(final RoomListPresenter presenter) {
    return new CategoryChangeConsumer(presenter);
  }

  @Override
  public void call(final Object categoryId) {
    presenter.onCategoryChanged((Integer) categoryId);
  }
}
