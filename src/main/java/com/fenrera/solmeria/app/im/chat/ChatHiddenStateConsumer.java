package com.fenrera.solmeria.app.im.chat;

/**
 * Each Boolean from the in-visible-list stream is stored as the inVisibleList state, then the view refreshes.
 */
final class ChatHiddenStateConsumer
implements rx.functions.Action1 {
  private final ChatPresenter presenter;

  private ChatHiddenStateConsumer(ChatPresenter chatPresenter) {
    this.presenter = chatPresenter;
  }

  public static rx.functions.Action1 create(ChatPresenter chatPresenter) {
    return new ChatHiddenStateConsumer(chatPresenter);
  }

  @Override
  public void call(Object object) {
    ChatPresenter.access$4800(this.presenter, (Boolean)object);
  }
}
