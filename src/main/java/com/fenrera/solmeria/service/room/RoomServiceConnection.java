/*
 * Holds the binder of a bound status service and forwards RoomManager's queries and commands to
 * it. While unbound, it falls back: getters return UNKNOWN or null, commands are dropped, and
 * observables are empty or a single false. onServiceConnected stores the binder before asking the
 * controller to subscribe, so that subscription reaches the live streams instead of the fallbacks.
 */
package com.fenrera.solmeria.service.room;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.Options;
import com.fenrera.solmeria.service.AbstractServiceStatusBinder;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.profile.UserInfo;

public class RoomServiceConnection implements ServiceConnection {

    /**
     * Package-private. It is null before onServiceConnected and again after onServiceDisconnected.
     */
    AbstractServiceStatusBinder binder = null;

    @NonNull private final RoomManager controller;

    public RoomServiceConnection(@NonNull RoomManager controller) {
        this.controller = controller;
    }

    @NonNull
    public MembershipLevel getRoomStatus() {
        return (binder == null ? MembershipLevel.UNKNOWN : binder.getMembershipLevel());
    }

    @Nullable
    public int[] getCounts() {
        return (binder == null ? null : binder.getPorts());
    }

    public void joinRoom(@NonNull String name) {
        if (binder != null) {
            binder.setSessionToken(name);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast assumes the service returns an AbstractServiceStatusBinder; any other IBinder
        // throws ClassCastException here.
        this.binder = (AbstractServiceStatusBinder) binder;
        // Called after the binder is stored, because the observe methods return empty streams
        // while it is null.
        controller.subscribeToEvents();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.binder = null;
    }

    public void setStatus(ConnectionState2 state) {
        if (binder != null) {
            binder.applyConfig(state);
        }
    }

    @NonNull
    public rx.Observable<Boolean> observeAudioEnabled() {
        // While unbound, this emits a single false and completes.
        return (binder == null ? rx.Observable.just(false) : binder.observeOnline());
    }

    @NonNull
    public rx.Observable<ConnectionState> observeResponses() {
        // While unbound, this completes without emitting, so a subscriber sees no response until
        // it subscribes again after connecting.
        return (binder == null ? rx.Observable.<ConnectionState>empty() : binder.observeConnectionState());
    }

    @NonNull
    public rx.Observable<Options> observeRedirects() {
        return (binder == null ? rx.Observable.<Options>empty() : binder.observeOptions());
    }

    @NonNull
    public rx.Observable<UserInfo> observeRoomConfig() {
        return (binder == null ? rx.Observable.<UserInfo>empty() : binder.observeProfileSummary());
    }

    public void sendUserAction(@NonNull String firstArg, int secondArg, @NonNull String thirdArg) {
        if (binder != null) {
            binder.updateEntry(firstArg, secondArg, thirdArg);
        }
    }

    public void seekTo(long curLength, long max) {
        if (binder != null) {
            binder.setRange(curLength, max);
        }
    }
}
