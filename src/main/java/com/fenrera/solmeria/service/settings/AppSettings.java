/*
 * Declares the app's settings store as paired getters and setters over strings, flags, numbers,
 * byte and int arrays, maps, and app types such as ConnectionConfig, ServerAddress, UserFlags and
 * MembershipLevel. The interface holds no state, so storage belongs to an implementation. Most
 * setters return a boolean, while setConnectionConfig, setIntercomDataOrAccount and setUserInfo
 * return nothing. The nullability annotations form the contract: getLastLogin, getDeviceIdHash,
 * getInstallId and getRoomCookie may return null, and the other getters are declared non-null. In
 * the shown code, BlobPageManager reads its sticker page map through getMyStickers and writes it
 * back through setMyStickers.
 */
package com.fenrera.solmeria.service.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.ServerAddress;
import com.fenrera.solmeria.common.struct.StickerMessage;
import com.fenrera.solmeria.connect.ConnectionConfig;
import com.fenrera.solmeria.service.cache.UserProfile.AccountLevel;
import com.fenrera.solmeria.service.cache.UserProfile.UserFlags;
import com.fenrera.solmeria.service.profile.MembershipLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Provides application settings. */
public interface AppSettings {
    @NonNull
    String getCampaignName();

    @Nullable
    String getLastLogin();

    @Nullable
    String getDeviceIdHash();

    boolean setCampaignName(String status);

    @NonNull
    AccountLevel getTopColor();

    boolean isFirstLogin();

    @NonNull
    String getCustomStatus(@NonNull String key);

    boolean setLastLogin(@NonNull String key);

    boolean setPasswordHash(@NonNull byte[] data);

    boolean setDeviceIdHash(@NonNull String username);

    @NonNull
    byte[] getPasswordHash();

    boolean setCustomStatus(@NonNull String username);

    //Stickers
    @NonNull
    Map<Integer, StickerMessage> getMyStickers(@NonNull Map<Integer, StickerMessage> items);

    /**
     * BlobPageManager saves its live page map through this after every put or removal. Its refresh
     * passes its map to getMyStickers, keeps the returned map, and then puts into and removes from
     * it, so that result must accept changes; key 0 holds the history page.
     */
    boolean setMyStickers(@NonNull Map<Integer, StickerMessage> items);

    boolean setFirstLogin(boolean enabled);

    /**
     * Accepts null, while getMyGifts is declared never to return null.
     */
    boolean setMyGifts(@Nullable Map<Long, GiftNotification> newNotitications);

    @NonNull
    Map<Long, GiftNotification> getMyGifts();

    boolean isSignedIn(boolean flag);

    @NonNull
    String getAlias(@NonNull String key);

    void setConnectionConfig(@NonNull ConnectionConfig config);

    @NonNull
    ConnectionConfig getConnectionConfig();

    int getGiftStatusId();

    @NonNull
    String getNick(@NonNull String key);

    /**
     * Takes a nullable ServerAddress, while getUserInfo, the only getter of that type, is declared
     * non-null.
     */
    void setIntercomDataOrAccount(@Nullable ServerAddress address);

    @NonNull
    ServerAddress getUserInfo();

    int getTop5Place();

    boolean setAlias(@NonNull String room);

    boolean setNick(@NonNull String room);

    @NonNull
    List<String> getServerList();

    @NonNull
    String getIntercomData(@NonNull String data);

    @NonNull
    Map<String, ArrayList<String>> getUrlReplaces(
            @NonNull HashMap<String, ArrayList<String>> data);

    void setUserInfo(@NonNull String data);

    boolean setUrlReplaces(@NonNull Map<String, ArrayList<String>> tag);

    long getCoinsAmount();

    @NonNull
    UserFlags getOnlineStatus(@NonNull UserFlags flags);

    boolean setGcmToken(@NonNull String key);

    boolean setGiftStatusId(int flag);

    @NonNull
    String getGcmToken();

    boolean setGiftPointTotalCount(long id);

    /**
     * Unlike getOnlineStatus, this takes a username that may be null together with the non-null
     * flags.
     */
    @NonNull
    UserFlags getOnlineStatusFor(@Nullable String username, @NonNull UserFlags flags);

    boolean setIntercomData(@NonNull String username);

    boolean setCertificate(@NonNull byte[] data);

    long getGiftPointTotalCount(long id);

    int getNickColor(int value);

    boolean setSignedIn(boolean visible);

    boolean setProStatus(@NonNull MembershipLevel level);

    @NonNull
    byte[] getCertificate();

    boolean setInstallId(@Nullable int[] data);

    boolean setOnlineStatusFor(@Nullable String username, @NonNull UserFlags flags);

    boolean setCoinsAmount(long key);

    @Nullable
    int[] getInstallId();

    @NonNull
    String getIntercomCode(@NonNull String key);

    int getVersionCode();

    @Nullable
    int[] getRoomCookie(@Nullable int[] data);

    @NonNull
    MembershipLevel getProStatus(@NonNull MembershipLevel level);

    boolean isNeedFinalizeRegistration(boolean notificationsEnabled);

    boolean setRoomCookie(@Nullable int[] data);

    boolean setNeedFinalizeRegistration(boolean override);

    boolean setTop5Place(int flag);

    /**
     * Accepts null, while getIntercomCode is declared to return a non-null string.
     */
    boolean setIntercomCode(@Nullable String key);

    boolean setOnlineStatus(UserFlags flags);

    boolean setTopColor(@NonNull AccountLevel level);

    @NonNull
    String getCustomStatusFor(@Nullable String key, @NonNull String value);

    boolean setCustomStatusFor(@Nullable String key, @NonNull String value);

    boolean setVersionCode(int flag);

    boolean setNickColor(int value);
}
