/*
 * Passes each dialog button click, with its dialog and button index, to ChatFragment2.access$3500
 * for the fragment given at creation. The constructor is private, so create is the only way to
 * build one.
 */
package com.fenrera.solmeria.app.im.chat;

import android.content.DialogInterface;

final class ChatDialogClickListener implements DialogInterface.OnClickListener {
  private final ChatFragment2 fragment;

  private ChatDialogClickListener(ChatFragment2 chatFragment2) {
    this.fragment = chatFragment2;
  }

  public static DialogInterface.OnClickListener create(ChatFragment2 chatFragment2) {
    return new ChatDialogClickListener(chatFragment2);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int n) {
    ChatFragment2.access$3500(this.fragment, dialogInterface, n);
  }
}
