package com.fenrera.solmeria.app.userdetail;

import d.d.c_2;

/**
 * Adapter that passes an upload failure to AvatarUploadPresenter.logError; the value must be a
 * Throwable.
 */
final class UploadErrorAction implements c_2 {
  private final AvatarUploadPresenter presenter;
  private UploadErrorAction(AvatarUploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static c_2 of(AvatarUploadPresenter presenter) {
    return new UploadErrorAction(presenter);
  }

  @Override public void a(Object result) {
    presenter.logError((Throwable) result);
  }

  private static c_2 create(AvatarUploadPresenter presenter) {
    return new UploadErrorAction(presenter);
  }
}
