/*
 * Rx callback that passes each emitted String to ChatPresenter.setNickname, which saves it as the
 * current chat's draft whenever the chat id is non-null.
 */
package com.fenrera.solmeria.app.im.chat;

final class ChatStringConsumer implements rx.functions.Action1 {
  private final ChatPresenter presenter;

  private ChatStringConsumer(ChatPresenter chatPresenter) {
    this.presenter = chatPresenter;
  }

  public static rx.functions.Action1 create(ChatPresenter chatPresenter) {
    return new ChatStringConsumer(chatPresenter);
  }

  @Override
  public void call(Object object) {
    this.presenter.setNickname((String)object);
  }
}
