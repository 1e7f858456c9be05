/*
 * Holds a fragment and a chat id so that opening that chat can run later. Running it calls
 * openChat with the id fixed when it was created.
 */
package com.fenrera.solmeria.app.im.chat;

final class ChatIdRunnable implements Runnable {
  private final ChatFragment2 fragment;
  private final String chatId;

  private ChatIdRunnable(ChatFragment2 chatFragment2, String string) {
    this.fragment = chatFragment2;
    this.chatId = string;
  }

  public static Runnable create(ChatFragment2 chatFragment2, String string) {
    return new ChatIdRunnable(chatFragment2, string);
  }

  @Override
  public void run() {
    this.fragment.openChat(this.chatId);
  }
}
