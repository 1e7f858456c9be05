/*
 * Rx callback that casts each emitted value to a List and hands it to the screen's showItems.
 * ChatPresenter.onLoad subscribes it to the combined message list.
 */
package com.fenrera.solmeria.app.im.chat;

import java.util.List;

final class ChatListConsumer
implements rx.functions.Action1 {
  private final ChatPresenter.ChatScreen screen;

  private ChatListConsumer(ChatPresenter.ChatScreen chatScreen) {
    this.screen = chatScreen;
  }

  public static rx.functions.Action1 create(ChatPresenter.ChatScreen chatScreen) {
    return new ChatListConsumer(chatScreen);
  }

  @Override
  public void call(Object object) {
    this.screen.showItems((List)object);
  }
}
