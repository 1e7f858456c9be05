/*
 * Maps messages to chat log items using one fixed membership level, through
 * ChatPresenter.access$3200. filterListForMember creates one per list, so every message in that
 * list is built with the same level.
 */
package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.service.chat.ChatMessage;
import com.fenrera.solmeria.service.profile.MembershipLevel;

import java8.util.function.Function;

final class ChatMemberMapper implements Function {
  private final MembershipLevel membershipLevel;

  private ChatMemberMapper(MembershipLevel membershipLevel) {
    this.membershipLevel = membershipLevel;
  }

  public static Function create(MembershipLevel membershipLevel) {
    return new ChatMemberMapper(membershipLevel);
  }

  @Override
  public Object apply(Object object) {
    return ChatPresenter.access$3200(this.membershipLevel, (ChatMessage)object);
  }
}
