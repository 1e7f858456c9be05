/*
 * Adapts an RxJava Action1 so that each emitted item is cast to UserInfo and handed to
 * AvatarUploadPresenter.onAvatarLoaded. The static factory of keeps the constructor private, and a
 * value of any other type fails the cast.
 */
package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.service.profile.UserInfo;

import rx.functions.Action1;

final class AvatarLoadedAction implements Action1 {
  private final AvatarUploadPresenter presenter;
  private AvatarLoadedAction(AvatarUploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(AvatarUploadPresenter presenter) {
    return new AvatarLoadedAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.onAvatarLoaded((UserInfo) result);
  }

  private static Action1 create(AvatarUploadPresenter presenter) {
    return new AvatarLoadedAction(presenter);
  }
}
