package com.fenrera.solmeria.app.im.chat;

/**
 * Despite its name, each Boolean from the online stream is stored as the inContacts state.
 */
final class ChatOnlineStateConsumer implements rx.functions.Action1 {
  private final ChatPresenter presenter;

  private ChatOnlineStateConsumer(ChatPresenter chatPresenter) {
    this.presenter = chatPresenter;
  }

  public static rx.functions.Action1 create(ChatPresenter chatPresenter) {
    return new ChatOnlineStateConsumer(chatPresenter);
  }

  @Override
  public void call(Object object) {
    ChatPresenter.access$3600(this.presenter, (Boolean)object);
  }
}
