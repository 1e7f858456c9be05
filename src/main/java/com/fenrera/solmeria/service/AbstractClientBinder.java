/*
 * Declares the call-side contract a client works with: listing and connecting to call peers,
 * registering result and state listeners, switching microphone, speaker, video and echo
 * cancellation, pushing video frames, and accepting, declining or ending calls by name. Because it
 * extends Binder, an instance can be handed out as an IBinder.
 */
package com.fenrera.solmeria.service;

import android.os.Binder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.common.struct.NotificationFlags;
import com.fenrera.solmeria.service.connection.EventListener;
import com.fenrera.solmeria.service.connection.ResultListener;

public abstract class AbstractClientBinder extends Binder {

  /**
   * Pairs with removeEventListener, and both take a ResultListener; the state pair,
   * addStateListener and removeStateListener, takes an EventListener instead.
   */
  public abstract void addEventListener(ResultListener listener);

  public abstract void addStateListener(EventListener listener);

  public abstract ConnectionOptions[] getCallPeers();

  public abstract ConnectionOptions connectTo(String name);

  /**
   * May be null when there is no call peer.
   */
  @Nullable
  public abstract String getCallPeerName();

  public abstract int getVideoQuality();

  public abstract boolean isBusy();

  public abstract boolean isActive();

  /**
   * Stream form of getCallPeerName, declared non-null, so callers subscribe without a null check.
   */
  @NonNull
  public abstract rx.Observable<String> observeCallPeerName();

  @NonNull
  public abstract rx.Observable<NotificationFlags> observeMediaSettings();

  public abstract NotificationFlags getMediaSettings();

  public abstract void removeEventListener(ResultListener listener);

  public abstract void removeStateListener(EventListener listener);

  public abstract void sendVideoFrame(byte[] data);

  public abstract void setAutoReconnect(boolean enable);

  public abstract void sendPassword(String name, String password);

  public abstract void setMicEnabled(boolean enable);

  public abstract void hangUp(String name);

  public abstract void setEchoCancellationEnabled(boolean enable);

  public abstract void setVideoEnabled(boolean enable);

  public abstract void acceptCall(String name);

  public abstract void declineCall(String name);

  public abstract void endCall(String name);

  public abstract void setSpeakerEnabled(boolean enable);

  /**
   * Takes no name, unlike endCall and hangUp, which name the call they act on.
   */
  public abstract void endCurrentCall();

  public abstract void resetCallState();

}
