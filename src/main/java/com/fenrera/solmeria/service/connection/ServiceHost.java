/*
 * Declares the services the connection layer needs from its host: the Android context, posting
 * frames and events, sending packets and messages to users, and looking up, refusing, releasing
 * and updating users.
 */
package com.fenrera.solmeria.service.connection;

import android.content.Context;

import com.fenrera.solmeria.common.events.Frame;
import com.fenrera.solmeria.common.events.Options;
import com.fenrera.solmeria.connect.ChunkRequest;
import com.fenrera.solmeria.service.cache.UserProfile;

public interface ServiceHost {
    Context getContext();

    void postFrame(Frame msg);

    void postEvent(Options event);

    void sendPacketData(ChunkRequest info);
    void sendMessage(UserProfile con, int flag, String message);
    void releaseUser(String user);
    boolean isUserRefused(UserProfile con);
    UserProfile findUser(String user);
    void updateUser(UserProfile con);
}
