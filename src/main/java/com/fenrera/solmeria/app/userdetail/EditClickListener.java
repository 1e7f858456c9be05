/*
 * Click listener that forwards every click to UserDetailFragment.onGiftsClick with the clicked
 * view; instances come only from create, since the constructor is private.
 */
package com.fenrera.solmeria.app.userdetail;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
  private final UserDetailFragment fragment;

  private EditClickListener(UserDetailFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(UserDetailFragment fragment) {
    return new EditClickListener(fragment);
  }

  @Override public void onClick(View v) {
    fragment.onGiftsClick(v);
  }
}
