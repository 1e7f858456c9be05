package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.struct.ActionMessage;
import com.fenrera.solmeria.common.struct.Broadcast;
import com.fenrera.solmeria.common.struct.ContactGroup;
import com.fenrera.solmeria.common.struct.Options;
import com.fenrera.solmeria.common.struct.ProductVariant;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.profile.UserInfo;

import java.util.ArrayList;

/**
 * Events the server sends over a working main session, handed on by the session connection.
 */
public interface ServerListener {

    void onTokenRequest(@NonNull String request);

    void onServerNotice(@NonNull Options notice);

    void onUserList(@NonNull ArrayList<ContactGroup> list);

    void onUserGroup(int group, @NonNull ArrayList<String> list);

    void onUserChannel(@NonNull String channel, @NonNull ArrayList<String> list);

    void onGiftList(@NonNull ProductVariant gifts);

    void onGiftInfo(@NonNull GiftInfo gift);

    void onGiftEvent(@NonNull StatusUpdate event);

    void onUserFlags(int flags, @NonNull String user);

    void onContactList(@NonNull UserProfile[] contacts, boolean first, boolean last);

    void onRoomId(int roomId);

    void onFriendNames(@NonNull String[] names);

    void onBlockedNames(@NonNull String[] names);

    void onContactAdded(@NonNull UserProfile profile);

    void onContactUpdated(@NonNull UserProfile profile);

    void onContactStatus(@NonNull String user, int status, String text, long time);

    void onContactRemoved(@NonNull UserProfile profile);

    void onMessageCount(int count);

    void onUserInfo(@NonNull UserInfo info);

    void onBalance(long first, long second);

    void onOnlineChanged(boolean online);

    void onFileData(@NonNull String user, @NonNull String name, @NonNull byte[] data);

    void onContactMessage(@NonNull UserProfile profile, @NonNull String message, int type);

    void onContactData(@NonNull UserProfile profile, @NonNull byte[] data, int type);

    void onActionStarted(@NonNull UserProfile profile, @NonNull ActionParams params);

    void onActionFinished(@NonNull UserProfile profile, @NonNull ActionParams params);

    void onNickname(@NonNull String nickname);

    void onBlobPage(@NonNull Broadcast page);

    void onPushEvent(@NonNull ActionMessage event);

    void onLastSeen(long time, long other);

    void onEntryRequest(@NonNull String user);
}
