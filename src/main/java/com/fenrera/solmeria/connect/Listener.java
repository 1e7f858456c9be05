package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.service.profile.UserInfo;

/**
 * Callbacks for room events. An implementation can extend ListenerAdapter and override only the
 * events it needs.
 */
public interface Listener
{
	void onFlagChanged(@NonNull String flag, boolean enabled);

	void onUserLeft(@NonNull String user);

	void onUserAdded(@NonNull String user);

	void onUserRenamed(@NonNull String user);

	/**
	 * The dimensions may be null.
	 */
	void onPeerUpdate(int user, int victim, int msg, @Nullable Dimensions dim);

	void onMessage(int user, @NonNull String data);

	void onDisconnected();

	void onReady();

	void onNotice(@NonNull String data);

	void onMessageRemoved(@NonNull String id);

	void onModeChanged(int mode);

	void onCountChanged(int mode);

	void onRoomClosed(@NonNull String name);

	void onStatus(int status);

	void onUserBanned(@NonNull String user);

	void onKicked(@NonNull String user);

	/**
	 * Sent and total are counts for one transfer, named by type and id.
	 */
	void onTransferProgress(@NonNull String type, @NonNull String id, int sent, int total);

	void onServerInfo(@NonNull UserInfo user);

	/**
	 * The id and size come with the raw bytes. The size is passed separately from the array.
	 */
	void onDataReceived(@NonNull String room, @NonNull byte[] msg, int id, int size);

	void onUserMuted(@NonNull String user);

	/** A default no-op implementation of the {@link Listener} interface. */
	class ListenerAdapter implements Listener
	{
		@Override
		public void onFlagChanged(@NonNull String flag, boolean enabled)
		{
			// Default no-op.
		}

		@Override public void onUserLeft(@NonNull String user)
		{
			// Default no-op.
		}

		@Override public void onUserAdded(@NonNull String user)
		{
			// Default no-op.
		}

		@Override public void onUserRenamed(@NonNull String user)
		{
			// Default no-op.
		}

		@Override
		public void onPeerUpdate(int user, int victim, int msg, @Nullable Dimensions dim)
		{
			// Default no-op.
		}

		/**
		 * The parameter names here differ from the interface, but the order is the same: an int
		 * first, then a string.
		 */
		@Override public void onMessage(int type, @NonNull String id)
		{
			// Default no-op.
		}

		@Override public void onDisconnected()
		{
			// Default no-op.
		}

		@Override public void onReady()
		{
			// Default no-op.
		}

		@Override public void onNotice(@NonNull String message)
		{
			// Default no-op.
		}

		@Override
		public void onMessageRemoved(@NonNull String id)
		{
			// Default no-op.
		}

		@Override public void onModeChanged(int mode)
		{
			// Default no-op.
		}

		@Override
		public void onCountChanged(int mode)
		{
			// Default no-op.
		}

		@Override
		public void onRoomClosed(@NonNull String name)
		{
			// Default no-op.
		}

		@Override
		public void onStatus(int status)
		{
			// Default no-op.
		}

		@Override
		public void onUserBanned(@NonNull String user)
		{
			// Default no-op.
		}

		@Override
		public void onKicked(@NonNull String user)
		{
			// Default no-op.
		}

		@Override
		public void onTransferProgress(@NonNull String type, @NonNull String id, int sent,
				int total)
		{
			// Default no-op.
		}

		@Override
		public void onServerInfo(@NonNull UserInfo user)
		{
			// Default no-op.
		}

		@Override
		public void onDataReceived(@NonNull String room, @NonNull byte[] msg, int id, int size)
		{
			// Default no-op.
		}

		@Override
		public void onUserMuted(@NonNull String user)
		{
			// Default no-op.
		}
	}
}
