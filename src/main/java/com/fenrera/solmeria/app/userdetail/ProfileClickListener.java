package com.fenrera.solmeria.app.userdetail;

import android.view.View;

/**
 * Forwards clicks to the fragment's status handler.
 */
final class ProfileClickListener implements View.OnClickListener {
  private final UserDetailFragment fragment;

  private ProfileClickListener(UserDetailFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Factory method; the constructor is private.
   */
  public static View.OnClickListener create(UserDetailFragment fragment) {
    return new ProfileClickListener(fragment);
  }

  @Override public void onClick(View v) {
    fragment.onStatusClick(v);
  }
}
