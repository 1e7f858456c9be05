/*
 * Forwards list item long-clicks, with all four arguments, to the fragment's own onItemLongClick.
 * It returns that result, which Android uses to decide whether the long-click was consumed.
 */
package com.fenrera.solmeria.app.im.chat;

import android.view.View;
import android.widget.AdapterView;

final class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
  private final ChatFragment2 fragment;

  private ChatItemLongClickListener(ChatFragment2 chatFragment2) {
    this.fragment = chatFragment2;
  }

  public static AdapterView.OnItemLongClickListener create(ChatFragment2 chatFragment2) {
    return new ChatItemLongClickListener(chatFragment2);
  }

  @Override
  public boolean onItemLongClick(AdapterView adapterView, View view, int n, long l) {
    return this.fragment.onItemLongClick(adapterView, view, n, l);
  }
}
