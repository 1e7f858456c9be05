/*
 * Click listener that forwards every click to UserDetailFragment.onNicknameClick with the clicked
 * view; create is the only way to build one.
 */
package com.fenrera.solmeria.app.userdetail;

import android.view.View;

final class GiftClickListener implements View.OnClickListener {
  private final UserDetailFragment view;

  private GiftClickListener(UserDetailFragment view) {
    this.view = view;
  }

  public static View.OnClickListener create(UserDetailFragment view) {
    return new GiftClickListener(view);
  }

  @Override public void onClick(View v) {
    view.onNicknameClick(v);
  }
}
