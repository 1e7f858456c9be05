/*
 * Mutable holder for a call's state and direction; both start null, and CallInfoMapper leaves
 * direction null when the source direction is UNKNOWN.
 */
package com.fenrera.solmeria.app.im.call;

public class CallInfo {

  private State state;
  private Direction direction;

  public void setState(State state) {
    this.state = state;
  }

  public State getState() {
    return this.state;
  }

  public void setDirection(Direction direction) {
    this.direction = direction;
  }

  public Direction getDirection() {
    return this.direction;
  }

  public enum State {
    NO_CALL,
    CALLING,
    CONNECTING,
    WAIT_PASSWORD,
    ESTABLISHED
  }

  public enum Direction {
    DIRECTION_INCOMING,
    DIRECTION_OUTGOING
  }

}
