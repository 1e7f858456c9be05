package com.fenrera.solmeria.app.im.chat;

/**
 * Each Boolean from the blocked stream is stored as the blocked state, then the view refreshes.
 */
final class ChatMutedStateConsumer
implements rx.functions.Action1 {
  private final ChatPresenter presenter;

  private ChatMutedStateConsumer(ChatPresenter chatPresenter) {
    this.presenter = chatPresenter;
  }

  public static rx.functions.Action1 create(ChatPresenter chatPresenter) {
    return new ChatMutedStateConsumer(chatPresenter);
  }

  @Override
  public void call(Object object) {
    ChatPresenter.access$4700(this.presenter, (Boolean)object);
  }
}
