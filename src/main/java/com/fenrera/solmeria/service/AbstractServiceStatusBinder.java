/*
 * Defines a narrower status contract: connection state and membership level as plain values,
 * streams of options, connection state, profile summary and an online flag, and setters that push
 * a session token, a config, a range and an entry into the service. DelegatingServiceStatusBinder
 * implements it by forwarding to SolmeriaCore.
 */
package com.fenrera.solmeria.service;

import android.os.Binder;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.common.struct.Options;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.profile.UserInfo;

public abstract class AbstractServiceStatusBinder extends Binder {

  @NonNull
  public abstract ConnectionState getConnectionState();

  @NonNull
  public abstract MembershipLevel getMembershipLevel();

  /**
   * The delegate fills this array from the connection manager's getUserIds.
   */
  public abstract int[] getPorts();

  public abstract void setRange(long value1, long value2);

  public abstract void updateEntry(@NonNull String path, int val, @NonNull String name);

  @NonNull
  public abstract rx.Observable<Options> observeOptions();

  @NonNull
  public abstract rx.Observable<ConnectionState> observeConnectionState();

  @NonNull
  public abstract rx.Observable<UserInfo> observeProfileSummary();

  @NonNull
  public abstract rx.Observable<Boolean> observeOnline();

  public abstract void setSessionToken(String token);

  public abstract void applyConfig(ConnectionState2 config);
}
