/*
 * Opens a room user's video through the server manager, but only when invoked from
 * RoomUsersListPage, which is finished before the video is opened.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.ServerManager;
import com.fenrera.solmeria.app.pages.BaseActivity;
import com.fenrera.solmeria.app.pages.room.RoomUsersListPage;

public class OpenRoomUserVideoAction extends IContactAction {
	public static final int OPEN_ROOM_USER_VIDEO_ID = 16711970;

	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		String uri = getTargetContact(params);
		// From any other page nothing happens and true is still returned; the target is read
		// beforehand, so a missing entry throws either way.
		if (context instanceof RoomUsersListPage) {
			context.finish();
			ServerManager.getInstance().openUserVideo(uri);
		}

		return true;
	}
}
