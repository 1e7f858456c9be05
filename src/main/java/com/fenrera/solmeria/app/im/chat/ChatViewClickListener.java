/*
 * Forwards each view click, with the clicked View, to ChatFragment2.access$3600 for the fragment
 * given at creation.
 */
package com.fenrera.solmeria.app.im.chat;

import android.view.View;

final class ChatViewClickListener implements View.OnClickListener {
  private final ChatFragment2 fragment;

  private ChatViewClickListener(ChatFragment2 chatFragment2) {
    this.fragment = chatFragment2;
  }

  public static View.OnClickListener create(ChatFragment2 chatFragment2) {
    return new ChatViewClickListener(chatFragment2);
  }

  @Override
  public void onClick(View view) {
    ChatFragment2.access$3600(this.fragment, view);
  }
}
