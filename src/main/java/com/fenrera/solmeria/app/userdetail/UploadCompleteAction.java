/*
 * Adapts an RxJava Action1 so that each successful upload result is cast to StickerPreview and
 * passed to AvatarUploadPresenter.onUploadComplete. That method caches the preview and reports
 * success.
 */
package com.fenrera.solmeria.app.userdetail;

import com.fenrera.solmeria.common.struct.StickerPreview;

import rx.functions.Action1;

final class UploadCompleteAction implements Action1 {
  private final AvatarUploadPresenter presenter;
  private UploadCompleteAction(AvatarUploadPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(AvatarUploadPresenter presenter) {
    return new UploadCompleteAction(presenter);
  }

  @Override public void call(Object result) {
    presenter.onUploadComplete((StickerPreview) result);
  }

  private static Action1 create(AvatarUploadPresenter presenter) {
    return new UploadCompleteAction(presenter);
  }
}
