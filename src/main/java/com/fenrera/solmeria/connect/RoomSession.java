package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.struct.UserInfo2;

/**
 * A room session that can be started, stopped, released and copied.
 */
public interface RoomSession
{
	void start();

	void stop();

	void release();

	@NonNull
	RoomSession copy();

	@NonNull
	Listener getListener();

	void applyUpdate(@NonNull UserInfo2 info);

	boolean isActive();

	/**
	 * The meaning of the state values is not defined here.
	 */
	int getState();
}
