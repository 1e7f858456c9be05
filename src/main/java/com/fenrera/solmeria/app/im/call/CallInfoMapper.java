/*
 * Converts a conversation's call state and direction from the chat service into a new CallInfo,
 * using one switch per value.
 */
package com.fenrera.solmeria.app.im.call;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.chat.Conversation;

public class CallInfoMapper {

  public CallInfo toCallInfo(@NonNull Conversation.CallState callState, @NonNull Conversation.Direction direction) {
    CallInfo callInfo = new CallInfo();

    // There is no default case: a state not listed here leaves the CallInfo state null, and a null
    // argument makes the switch throw NullPointerException.
    switch (callState) {
      case NOT_IN_CALL:
        callInfo.setState(CallInfo.State.NO_CALL);
        break;

      case CALLING:
        callInfo.setState(CallInfo.State.CALLING);
        break;

      case CONNECTING:
        callInfo.setState(CallInfo.State.CONNECTING);
        break;

      case CONNECTING_WAIT_PASSWORD:
        callInfo.setState(CallInfo.State.WAIT_PASSWORD);
        break;

      case CONNECTED:
        callInfo.setState(CallInfo.State.ESTABLISHED);
        break;
    }

    switch (direction) {
      case UNKNOWN:
        // UNKNOWN maps to null since CallInfo.Direction has no matching value.
        callInfo.setDirection(null);
        break;

      case INCOMING:
        callInfo.setDirection(CallInfo.Direction.DIRECTION_INCOMING);
        break;

      case OUTGOING:
        callInfo.setDirection(CallInfo.Direction.DIRECTION_OUTGOING);
        break;
    }

    return callInfo;
  }

}
