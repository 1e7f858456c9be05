package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.service.profile.UserInfo;

import d.d.c_2;

/**
 * Adapter that passes a UserInfo result to AvatarUploadPresenter.onAvatarLoaded.
 */
final class AvatarLoadedAction implements c_2 {
  private final AvatarUploadPresenter presenter;
  private AvatarLoadedAction(AvatarUploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static c_2 of(AvatarUploadPresenter presenter) {
    return new AvatarLoadedAction(presenter);
  }

  @Override public void a(Object result) {
    presenter.onAvatarLoaded((UserInfo) result);
  }

  private static c_2 create(AvatarUploadPresenter presenter) {
    return new AvatarLoadedAction(presenter);
  }
}
