/*
 * Stream predicate bound to a presenter. It keeps a Conversation only when
 * ChatPresenter.access$3900 finds its jid equal, ignoring case, to the presenter's current chat
 * id; findActiveCall uses it.
 */
package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.service.chat.Conversation;

import java8.util.function.Predicate;

final class ChatSessionPredicate implements Predicate {
  private final ChatPresenter presenter;

  private ChatSessionPredicate(ChatPresenter chatPresenter) {
    this.presenter = chatPresenter;
  }

  public static Predicate create(ChatPresenter chatPresenter) {
    return new ChatSessionPredicate(chatPresenter);
  }

  @Override
  public boolean test(Object object) {
    return ChatPresenter.access$3900(this.presenter, (Conversation)object);
  }
}
