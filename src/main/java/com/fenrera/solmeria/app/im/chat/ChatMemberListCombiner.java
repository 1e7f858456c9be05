/*
 * Stateless Func2 shared through one instance. In ChatPresenter.onLoad, combineLatest passes it
 * the latest message list and membership level, and it returns the chat log items built by
 * ChatPresenter.access$3300.
 */
package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.service.profile.MembershipLevel;

import java.util.List;

final class ChatMemberListCombiner implements rx.functions.Func2 {
  private static final ChatMemberListCombiner instance = new ChatMemberListCombiner();

  private ChatMemberListCombiner() {
  }

  public static rx.functions.Func2 getInstance() {
    return instance;
  }

  @Override
  public Object call(Object object, Object object2) {
    return ChatPresenter.access$3300((List)object, (MembershipLevel)object2);
  }
}
