package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.connector.room.RoomServiceConnector;
import com.fenrera.solmeria.common.struct.AudioState;
import com.fenrera.solmeria.common.struct.FrameSize;
import com.fenrera.solmeria.common.struct.Session;
import com.fenrera.solmeria.media.play.VideoFrame2;
import com.fenrera.solmeria.service.room.stream.OpenResult;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * An adapter lying between service connector and application modules.
 * Reduces code clutter and protects view layers in case when service connector
 * is removed and is not accessible for calls.
 */
@SuppressWarnings("unused")
public class ServiceFacade {

    @NonNull
    private final RoomServiceConnector source;

    /**
     * The connector is held, not its service, so every call re-checks binding and a facade built
     * before binding still works once the service is bound.
     */
    public ServiceFacade(@NonNull RoomServiceConnector source) {
        this.source = source;
    }

    @NonNull
    public Session[] getRoomStates() {
        // Unbound yields an empty array rather than null, so callers can iterate without a check.
        return !source.isBound() ? new Session[0] : source.getService().getRoomStates();
    }

    @NonNull
    public rx.Observable<List<String>> observeRoomOrder() {
        // Each observe method falls back to rx.Observable.empty() when unbound, so subscribers get a stream
        // from rx.Observable instead of null.
        return !source.isBound() ? rx.Observable.<List<String>>empty() : source.getService().observeRoomOrder();
    }

    public void setRoomOrder(@NonNull List<String> names) {
        if (source.isBound()) source.getService().setRoomOrder(names);
    }

    @Nullable
    public FrameSize getStreamMuteState() {
        // Unbound yields a fresh FrameSize(false, true) rather than null, despite the Nullable
        // mark.
        return !source.isBound() ? new FrameSize(false, true) : source.getService().getStreamMuteState();
    }

    public rx.Observable<FrameSize> observeStreamMuteState() {
        return !source.isBound() ? rx.Observable.<FrameSize>empty() : source.getService().observeStreamMuteState();
    }

    @NonNull
    public rx.Observable<VideoFrame2> observeRoomFrames(@NonNull String id) {
        return !source.isBound() ? rx.Observable.<VideoFrame2>empty() : source.getService().observeRoomFrames(id);
    }

    @NonNull
    public rx.Observable<Session> observeRoomState(@NonNull String name) {
        return !source.isBound() ? rx.Observable.<Session>empty() : source.getService().observeRoomState(name);
    }

    @NonNull
    public rx.Observable<Set<String>> observePinnedNames() {
        // Unbound falls back to a stream of one empty set, not rx.Observable.empty(), so subscribers still
        // receive a value.
        return !source.isBound() ? rx.Observable.<Set<String>>just(new TreeSet<String>()) : source.getService().observePinnedNames();
    }

    @NonNull
    public OpenResult joinRoom(int flags, @NonNull String name) {
        // Unbound joins report OpenResult.FAIL, so callers handle an unbound service like a
        // refused join.
        return !source.isBound() ? OpenResult.FAIL : source.getService().createRequest(flags, name);
    }

    public void closeRoom(@Nullable String msg) {
        if (source.isBound()) source.getService().closeRoom(msg);
    }

    public void setAudioMuted(boolean muted) {
        if (source.isBound()) source.getService().setAudioMuted(muted);
    }

    public void setRoomOption(@NonNull String room, boolean enabled) {
        if (source.isBound()) source.getService().setUserMuted(room, enabled);
    }

    /**
     * Ignores the user in the room, as the user list's ignore action does
     * (RoomSessionFacade.setUserIgnored(name, true)).
     */
    public void ignoreUser(@NonNull String name) {
        if (source.isBound()) source.getService().sendIgnoreCommand(true, name);
    }

    public void setVideoMuted(boolean muted) {
        if (source.isBound()) source.getService().setVideoMuted(muted);
    }

    public void sendVideoFrame(byte[] chunk) {
        if (source.isBound()) source.getService().sendVideoFrame(chunk);
    }

    public int getStreamMode() {
        // Zero stands in for the mode while unbound.
        return !source.isBound() ? 0 : source.getService().getStreamMode();
    }

    public void startTalking() {
        if (source.isBound()) source.getService().startTalking();
    }

    public void stopTalking() {
        if (source.isBound()) source.getService().stopTalking();
    }

    public void toggleSuspend() {
        if (source.isBound()) source.getService().toggleSuspend();
    }

    @NonNull
    public rx.Observable<Boolean> observeSuspended() {
        // Unbound emits false once, so watchers see a definite not-suspended value.
        return !source.isBound() ? rx.Observable.just(false) : source.getService().observeSuspended();
    }

    @NonNull
    public rx.Observable<AudioState> observeAudioState() {
        return !source.isBound() ? rx.Observable.<AudioState>empty() : source.getService().observeAudioState();
    }

    public boolean isConnected() {
        // Short-circuit keeps getService() from being reached while unbound.
        return source.isBound() && source.getService().isActive();
    }

    @NonNull
    public rx.Observable<Boolean> observeMediaStarted() {
        return !source.isBound() ? rx.Observable.just(false) : source.getService().observeMediaStarted();
    }

    public void restartRoom(@Nullable String code) {
        if (source.isBound()) source.getService().restartRoom(code);
    }
}
