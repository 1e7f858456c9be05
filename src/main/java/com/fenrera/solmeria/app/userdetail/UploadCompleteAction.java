package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.common.struct.StickerPreview;

import d.d.c_2;

/**
 * Adapter that passes the uploaded StickerPreview to AvatarUploadPresenter.onUploadComplete.
 */
final class UploadCompleteAction implements c_2 {
  private final AvatarUploadPresenter presenter;
  private UploadCompleteAction(AvatarUploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static c_2 of(AvatarUploadPresenter presenter) {
    return new UploadCompleteAction(presenter);
  }

  @Override public void a(Object result) {
    presenter.onUploadComplete((StickerPreview) result);
  }

  private static c_2 create(AvatarUploadPresenter presenter) {
    return new UploadCompleteAction(presenter);
  }
}
