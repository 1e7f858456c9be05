/*
 * Plain holder of fourteen booleans that ChatPresenter.refreshScreen fills and passes to
 * ChatScreen.applyChatState, and that the view reads back through the getters. Each can flag says
 * whether an action is offered. banned, ignored, reported, inCall and callEstablished describe the
 * current state.
 */
package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.ClassNames;

public class ChatStateFlags {
  /**
   * refreshScreen sets each state flag together with its can flag as opposites: banned with
   * canBan, ignored with canIgnore, reported with canReport.
   */
  private boolean banned;
  private boolean callEstablished;
  private boolean canBan;
  private boolean canCall;
  private boolean canCopy;
  private boolean canDelete;
  private boolean canEdit;
  private boolean canForward;
  private boolean canIgnore;
  private boolean canReply;
  private boolean canReport;
  private boolean ignored;
  /**
   * refreshScreen sets inCall for any call state but NO_CALL, and callEstablished only for
   * ESTABLISHED.
   */
  private boolean inCall;
  private boolean reported;

  /**
   * Every flag starts false, so a fresh instance offers no action; refreshScreen relies on this
   * when no chat is open.
   */
  public ChatStateFlags() {
    this.canIgnore = false;
    this.ignored = false;
    this.canReport = false;
    this.reported = false;
    this.canBan = false;
    this.banned = false;
    this.inCall = false;
    this.canCall = false;
    this.callEstablished = false;
    this.canCopy = false;
    this.canDelete = false;
    this.canEdit = false;
    this.canReply = false;
    this.canForward = false;
  }

  public boolean getBanned() {
    return this.banned;
  }

  public boolean getCallEstablished() {
    return this.callEstablished;
  }

  public boolean getCanBan() {
    return this.canBan;
  }

  public boolean getCanCall() {
    return this.canCall;
  }

  public boolean getCanCopy() {
    return this.canCopy;
  }

  public boolean getCanDelete() {
    return this.canDelete;
  }

  public boolean getCanEdit() {
    return this.canEdit;
  }

  public boolean getCanForward() {
    return this.canForward;
  }

  public boolean getCanIgnore() {
    return this.canIgnore;
  }

  public boolean getCanReply() {
    return this.canReply;
  }

  public boolean getCanReport() {
    return this.canReport;
  }

  public boolean getIgnored() {
    return this.ignored;
  }

  public boolean getInCall() {
    return this.inCall;
  }

  public boolean getReported() {
    return this.reported;
  }

  public void setBanned(boolean value) {
    this.banned = value;
  }

  public void setCallEstablished(boolean value) {
    this.callEstablished = value;
  }

  public void setCanBan(boolean value) {
    this.canBan = value;
  }

  public void setCanCall(boolean value) {
    this.canCall = value;
  }

  public void setCanCopy(boolean value) {
    this.canCopy = value;
  }

  public void setCanDelete(boolean value) {
    this.canDelete = value;
  }

  public void setCanEdit(boolean value) {
    this.canEdit = value;
  }

  public void setCanForward(boolean value) {
    this.canForward = value;
  }

  public void setCanIgnore(boolean value) {
    this.canIgnore = value;
  }

  public void setCanReply(boolean value) {
    this.canReply = value;
  }

  public void setCanReport(boolean value) {
    this.canReport = value;
  }

  public void setIgnored(boolean value) {
    this.ignored = value;
  }

  public void setInCall(boolean value) {
    this.inCall = value;
  }

  public void setReported(boolean value) {
    this.reported = value;
  }

  @Override
  public String toString() {
    return ClassNames.getName(this);
  }
}
