package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.service.chat.Conversation;

import java8.util.function.Function;

/**
 * Maps a conversation to the call info of its call state and direction.
 */
final class ConversationCallMapper implements Function {
  private static final ConversationCallMapper instance = new ConversationCallMapper();

  private ConversationCallMapper() {
  }

  public static Function getInstance() {
    return instance;
  }

  @Override
  public Object apply(Object object) {
    return ChatPresenter.access$3000((Conversation)object);
  }
}
