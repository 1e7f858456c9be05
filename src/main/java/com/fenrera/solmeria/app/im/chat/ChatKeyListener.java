/*
 * Forwards key events on a view to ChatFragment2.access$3900 for the fragment given at creation.
 * The returned boolean tells Android whether the key was consumed.
 */
package com.fenrera.solmeria.app.im.chat;

import android.view.KeyEvent;
import android.view.View;

final class ChatKeyListener implements View.OnKeyListener {
  private final ChatFragment2 fragment;

  private ChatKeyListener(ChatFragment2 chatFragment2) {
    this.fragment = chatFragment2;
  }

  public static View.OnKeyListener create(ChatFragment2 chatFragment2) {
    return new ChatKeyListener(chatFragment2);
  }

  @Override
  public boolean onKey(View view, int n, KeyEvent keyEvent) {
    return ChatFragment2.access$3900(this.fragment, view, n, keyEvent);
  }
}
