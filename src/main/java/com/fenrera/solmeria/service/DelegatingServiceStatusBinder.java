/*
 * Serves the status contract from one SolmeriaCore: getters read current values, the observe
 * methods return the core's streams, and the setters push values into it. getPorts reads the
 * connection manager, setSessionToken goes through the user list store, and the remaining methods
 * go through the core or its service binder.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.common.struct.Options;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.profile.UserInfo;

/**
 * Status binder forwarding to the same SolmeriaCore; connection state and membership level are read
 * through the core's service binder rather than directly.
 */
public class DelegatingServiceStatusBinder extends AbstractServiceStatusBinder {

  /**
   * Assigned in the constructor, so the null initializer is replaced before any method runs.
   */
  private SolmeriaCore serviceCore = null;

  public DelegatingServiceStatusBinder(@NonNull SolmeriaCore serviceCore) {
    this.serviceCore = serviceCore;
  }

  @NonNull
  @Override
  public ConnectionState getConnectionState() {
    return serviceCore.getServiceBinder().getConnectionState();
  }

  @NonNull
  @Override
  public MembershipLevel getMembershipLevel() {
    return serviceCore.getServiceBinder().getMembershipLevel();
  }

  @Override
  public int[] getPorts() {
    return serviceCore.getConnectionManager().getUserIds();
  }

  @Override
  public void setSessionToken(@NonNull String value) {
    // Same setCurrentChannel call as DelegatingServiceBinder.requestSearchSuggestions.
    serviceCore.getUserListStore().setCurrentChannel(value);
  }

  @Override
  public void applyConfig(ConnectionState2 config) {
    serviceCore.setConnectionState(config);
  }

  @NonNull
  @Override
  public rx.Observable<Boolean> observeOnline() {
    // The online stream is whatever the core's refreshProfile returns.
    return serviceCore.refreshProfile();
  }

  @NonNull
  @Override
  public rx.Observable<ConnectionState> observeConnectionState() {
    return serviceCore.observeConnectionState();
  }

  @NonNull
  @Override
  public rx.Observable<Options> observeOptions() {
    return serviceCore.observeServerNotices();
  }

  @NonNull
  @Override
  public rx.Observable<UserInfo> observeProfileSummary() {
    return serviceCore.observeUserInfo();
  }

  @Override
  public void updateEntry(@NonNull String first, int second, @NonNull String third) {
    // The three arguments go to sendGift in the same order.
    serviceCore.sendGift(first, second, third);
  }

  @Override
  public void setRange(long value1, long value2) {
    // Both values go to addHistory in the same order.
    serviceCore.addHistory(value1, value2);
  }
}
