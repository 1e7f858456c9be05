/*
 * Click listener that forwards every click to UserDetailFragment.onGalleryClick with the clicked
 * view; instances come only from create, since the constructor is private.
 */
package com.fenrera.solmeria.app.userdetail;

import android.view.View;

final class GalleryClickListener implements View.OnClickListener {
  private final UserDetailFragment fragment;

  private GalleryClickListener(UserDetailFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(UserDetailFragment fragment) {
    return new GalleryClickListener(fragment);
  }

  @Override public void onClick(View v) {
    fragment.onGalleryClick(v);
  }
}
