/*
 * Click listener that forwards every click to UserDetailFragment.onCameraClick with the clicked
 * view; instances come only from create, since the constructor is private.
 */
package com.fenrera.solmeria.app.userdetail;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {
  private final UserDetailFragment fragment;

  private CameraClickListener(UserDetailFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(UserDetailFragment fragment) {
    return new CameraClickListener(fragment);
  }

  @Override public void onClick(View v) {
    fragment.onCameraClick(v);
  }
}
