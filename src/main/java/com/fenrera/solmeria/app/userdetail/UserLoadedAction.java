/*
 * Adapts an RxJava Action1 so that each emitted item is cast to a raw java8 Optional and passed to
 * UserProfilePresenter.onUserLoaded. That method shows the profile only when a value is present.
 */
package com.fenrera.solmeria.app.userdetail;

import java8.util.Optional;

import rx.functions.Action1;

final class UserLoadedAction implements Action1 {
  private final UserProfilePresenter presenter;
  private UserLoadedAction(UserProfilePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(UserProfilePresenter presenter) {
    return new UserLoadedAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.onUserLoaded((Optional) result);
  }

  private static Action1 create(UserProfilePresenter presenter) {
    return new UserLoadedAction(presenter);
  }
}
