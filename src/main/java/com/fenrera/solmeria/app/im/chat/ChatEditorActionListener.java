/*
 * Sends editor actions from a TextView to ChatFragment2.access$4800. Its result is returned as is,
 * and Android reads it as whether the action was consumed.
 */
package com.fenrera.solmeria.app.im.chat;

import android.view.KeyEvent;
import android.widget.TextView;

final class ChatEditorActionListener implements TextView.OnEditorActionListener {
  private final ChatFragment2 fragment;

  private ChatEditorActionListener(ChatFragment2 chatFragment2) {
    this.fragment = chatFragment2;
  }

  public static TextView.OnEditorActionListener create(ChatFragment2 chatFragment2) {
    return new ChatEditorActionListener(chatFragment2);
  }

  @Override
  public boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
    return ChatFragment2.access$4800(this.fragment, textView, n, keyEvent);
  }
}
