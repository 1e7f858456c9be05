package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.RegInfo;
import com.fenrera.solmeria.common.struct.RegState;
import com.fenrera.solmeria.common.struct.ServerAddress;
import com.fenrera.solmeria.service.model.Details;

/**
 * Receives session events. Every event except onServerMessage names the session it belongs to.
 */
public interface SessionCallback
{
	/**
	 * Details and args may be null, so handlers need to check both.
	 */
	void onSessionError(@NonNull RoomSession session, int result, @Nullable Details details,
			@Nullable String[] args);

	void onSessionClosed(@NonNull RoomSession session);

	void onRoomUpdated(@NonNull RoomSession session, @NonNull SessionData room);

	void onSessionMessage(@NonNull RoomSession session, @NonNull String text);

	void onRegistered(@NonNull RoomSession session, @NonNull RegInfo reg, @NonNull RegState draft);

	void onSessionOpened(@NonNull RoomSession session);

	void onRoomJoined(@NonNull RoomSession session, @NonNull SessionState state,
			@NonNull FlagHolder holder, @NonNull ConnectionConfig config);

	void onSessionCode(@NonNull RoomSession session, int code);

	void onServerMessage(@NonNull ServerAddress message);
}
