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
    String getUsername();

    @Nullable
    String getSessionToken();

    @Nullable
    String getStatus();

    boolean setStatus(String status);

    @NonNull
    AccountLevel getAccountLevel();

    boolean isLoggedIn();

    @NonNull
    String getPreference(@NonNull String key);

    boolean hasPreference(@NonNull String key);

    boolean storeToken(@NonNull byte[] data);

    boolean setUsername(@NonNull String username);

    @NonNull
    byte[] getToken();

    boolean removeToken(@NonNull String username);

    //Stickers
    @NonNull
    Map<Integer, StickerMessage> syncStickerPages(@NonNull Map<Integer, StickerMessage> items);

    /**
     * BlobPageManager calls this after every page change with the full page map.
     */
    boolean storeStickerPages(@NonNull Map<Integer, StickerMessage> items);

    boolean setEnabled(boolean enabled);

    boolean storeNotifications(@Nullable Map<Long, GiftNotification> newNotitications);

    @NonNull
    Map<Long, GiftNotification> getNotifications();

    boolean setFlag(boolean flag);

    @NonNull
    String getDefaultValue(@NonNull String key);

    void setConnectionConfig(@NonNull ConnectionConfig config);

    @NonNull
    ConnectionConfig getConnectionConfig();

    int getRetryCount();

    @NonNull
    String getStringValue(@NonNull String key);

    void setServerAddress(@Nullable ServerAddress address);

    @NonNull
    ServerAddress getServerAddress();

    int getVersion();

    boolean addRecentRoom(@NonNull String room);

    boolean removeRecentRoom(@NonNull String room);

    @NonNull
    List<String> getRecentRooms();

    @NonNull
    String getAlias(@NonNull String data);

    @NonNull
    Map<String, ArrayList<String>> normalizeTagMap(
            @NonNull HashMap<String, ArrayList<String>> data);

    void clearEntry(@NonNull String data);

    boolean storeTagMap(@NonNull Map<String, ArrayList<String>> tag);

    long getLastSyncTime();

    @NonNull
    UserFlags withDefaultFlags(@NonNull UserFlags flags);

    boolean containsKey(@NonNull String key);

    boolean isFlagEnabled(int flag);

    @NonNull
    String getDeviceId();

    boolean hasLongValue(long id);

    @NonNull
    UserFlags getUserFlagsFor(@Nullable String username, @NonNull UserFlags flags);

    boolean isFavorite(@NonNull String username);

    boolean storeBytes(@NonNull byte[] data);

    long getLongValue(long id);

    int getIntValue(int value);

    boolean setVisible(boolean visible);

    boolean setMembership(@NonNull MembershipLevel level);

    @NonNull
    byte[] getCachedBytes();

    boolean storeIntArray(@Nullable int[] data);

    boolean setUserFlags(@Nullable String username, @NonNull UserFlags flags);

    boolean removeLong(long key);

    @Nullable
    int[] getIntArray();

    @NonNull
    String getRawValue(@NonNull String key);

    int getLaunchCount();

    @Nullable
    int[] mergeIntArray(@Nullable int[] data);

    @NonNull
    MembershipLevel resolveMembership(@NonNull MembershipLevel level);

    boolean setNotify(boolean notificationsEnabled);

    boolean setIntArray(@Nullable int[] data);

    boolean setFlagOverride(boolean override);

    boolean hasFlag(int flag);

    boolean removeKey(@Nullable String key);

    boolean clearUserFlags(UserFlags flags);

    boolean matchesAccountLevel(@NonNull AccountLevel level);

    @NonNull
    String getString(@Nullable String key, @NonNull String value);

    boolean setString(@Nullable String key, @NonNull String value);

    boolean clearIntFlag(int flag);

    boolean addFlag(int value);
}
