/*
 * Stores app-wide and per-user settings in one SharedPreferences file, reached through an
 * EncryptedPrefs wrapper, and keeps most values in memory after the first read. Each cached
 * setting pairs a field with an entry in loadedKeys. A getter reads storage only while that entry
 * is false. A setter writes only when the entry is false or the value differs, and returns the
 * commit result, or false when nothing was written. User-level keys get the current user id as a
 * prefix through scopedKey, and setCurrentUserId clears their flags so the next read uses the new
 * prefix. Other keys are stored bare and shared by every user, while per-nick statuses use
 * buildKey and are read on every call.
 */
package com.fenrera.solmeria.service.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.fenrera.solmeria.app.storage.PersistentDataStorage;
import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.ServerAddress;
import com.fenrera.solmeria.common.struct.StickerMessage;
import com.fenrera.solmeria.connect.ConnectionConfig;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.storage.AccountStore;
import com.fenrera.solmeria.service.storage.EncryptedPrefs;
import com.fenrera.solmeria.service.profile.MembershipLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPrefsSettingsStore implements AppSettings {

    /**
     * File name that getPrefs opens on every call; changing it makes every setting stored so far
     * unreachable, since nothing copies values across files.
     */
    private static final String PREFS_NAME = "65e81b52-19f3-4505-ba27-012100edd473";
    /**
     * Handed to each EncryptedPrefs wrapper built by getPrefs, so every read and write in this
     * class goes through a wrapper created with this one value.
     */
    private static final String PREFS_CIPHER_KEY = "PREFS_CIPHER_KEY_PLACEHOLDER";
    private static final String TAG = SharedPrefsSettingsStore.class.getSimpleName();

    /**
     * Of this group only GCM_TOKEN_KEY is written through scopedKey; the other five are stored
     * under the bare key, one value per installation. setCurrentUserId resets none of the six
     * flags.
     */
    private static final String SIGNED_IN_KEY = "signed_in";
    private static final String INSTALL_ID_KEY = "install_id";
    private static final String DEVICE_ID_HASH_KEY = "device_id_hash";
    private static final String PASSWORD_HASH_KEY = "password_hash";
    private static final String CERTIFICATE_KEY = "certificate";
    private static final String GCM_TOKEN_KEY = "gcm_token";

    /**
     * Each key here is stored behind the current user id via scopedKey, and each has its flag
     * reset by setCurrentUserId. ONLINE_STATUS_KEY and CUSTOM_STATUS_KEY are also combined with a
     * nick by buildKey for the per-nick variants.
     */
    private static final String ONLINE_STATUS_KEY = "online_status";
    private static final String CUSTOM_STATUS_KEY = "custom_status";
    private static final String COINS_AMOUNT_KEY = "coins_amount";
    private static final String PRO_STATUS_KEY = "pro_status";
    private static final String NICK_COLOR_KEY = "nick_color";
    private static final String ALIAS_KEY = "alias";
    private static final String NICK_KEY = "nick";
    private static final String NEED_FINALIZE_REGISTRATION_KEY = "need_finalize_registration";
    private static final String INTERCOM_DATA_KEY = "intercom_data";
    private static final String INTERCOM_CODE_KEY = "intercom_code";


    /**
     * These two are stored under bare keys, read from storage on every call and absent from
     * loadedKeys, so their methods must never call loadedKeys.get.
     */
    private static final String ROOM_COOKIE_KEY = "room_cookie";
    private static final String URL_REPLACES_KEY = "url_replaces";

    /**
     * Stored under bare keys and shared by all users; each is loaded once per store instance, and
     * setCurrentUserId leaves these flags alone.
     */
    private static final String CAMPAIGN_NAME_KEY = "campaign_name";
    private static final String LAST_LOGIN_KEY = "last_login";
    private static final String CONNECTION_CONFIG_KEY = "connection_config";
    private static final String VERSION_CODE_KEY = "version_code";

    /**
     * Apart from GIFT_POINT_TOTAL_COUNT_KEY, each key here has a loadedKeys entry that
     * setCurrentUserId resets, and those read or written below go through scopedKey.
     */
    private static final String TOP_COLOR_KEY = "top_color";
    private static final String TOP_5_PLACE_KEY = "top_5_place";
    private static final String IS_FIRST_LOGIN_KEY = "is_first_login";
    private static final String ROOM_GROUP_KEY = "room_group";
    private static final String MY_STICKERS_KEY = "my_stickers";
    private static final String MY_GIFTS_KEY = "my_gifts";
    private static final String GIFT_POINT_TOTAL_COUNT_KEY = "gift_point_total_count";
    private static final String GIFT_STATUS_ID_KEY = "gift_status_id";


    /**
     * Used to open SharedPreferences and to pass on to PersistentDataStorage and AccountStore.
     */
    @NonNull
    private final Context context;

    /**
     * Stays -1 until setCurrentUserId is called, so user-scoped values read before then live under
     * keys such as "-1:nick".
     */
    @NonNull
    private Long currentUserId = -1L;

    /**
     * Load flag per key: false means the matching field does not yet hold the stored value for the
     * current scope, and the next getter will read it. Every key passed to loadedKeys.get must be
     * put here in the constructor, because get returns null for a missing key and unboxing null
     * throws NullPointerException.
     */
    @NonNull
    private final HashMap<String, Boolean> loadedKeys = new HashMap<String, Boolean>();


    /**
     * From here down, fields are the in-memory copies of stored values. Each one counts only while
     * its loadedKeys flag is true, and the initialisers are what the fields hold before any load
     * or set.
     */
    private int giftStatusId = 0;

    @NonNull
    private HashMap<Long, GiftNotification> gifts = new HashMap<Long, GiftNotification>();

    @NonNull
    private HashMap<Integer, StickerMessage> stickers = new HashMap<Integer, StickerMessage>();

    private boolean firstLogin = true;

    private int top5Place = 0;

    @NonNull
    private UserProfile.AccountLevel topColor = UserProfile.AccountLevel.STOCK;

    private long coinsAmount = 0;

    @NonNull
    private MembershipLevel proStatus = MembershipLevel.UNKNOWN;

    @NonNull
    private UserProfile.UserFlags onlineStatus = UserProfile.UserFlags.online();

    @NonNull
    private String customStatus = "";

    @NonNull
    private String alias = "";

    @NonNull
    private String nick = "";

    private boolean needFinalizeRegistration = false;

    @NonNull
    private String intercomData = "";

    @NonNull
    private String intercomCode = "";

    /**
     * Has no initialiser, so it is 0 until getNickColor loads it or setNickColor assigns it.
     */
    private int nickColor;

    @NonNull
    private String campaignName = "";

    @Nullable
    private ConnectionConfig connectionConfig = null;

    @NonNull
    private String lastLogin = "";

    private int versionCode = 0;

    private boolean signedIn = false;

    /**
     * null stands for no install id stored; parseIntArray also yields null for unreadable text.
     */
    @Nullable
    private int[] installId = null;

    @NonNull
    private String deviceIdHash = "";

    /**
     * null until loaded or set. getPasswordHash and getCertificate return an empty array in place
     * of null, so callers never see null from them.
     */
    @Nullable
    private byte[] passwordHash = null;

    @Nullable
    private byte[] certificate = null;

    @NonNull
    private String gcmToken = "";

    /**
     * Puts every cached key in loadedKeys with false and reads nothing from storage, so building
     * the store never opens the preferences file.
     */
    public SharedPrefsSettingsStore(@NonNull Context context) {
        this.context = context;

        loadedKeys.put(GIFT_STATUS_ID_KEY, false);
        loadedKeys.put(MY_GIFTS_KEY, false);
        loadedKeys.put(MY_STICKERS_KEY, false);
        loadedKeys.put(ROOM_GROUP_KEY, false);
        loadedKeys.put(IS_FIRST_LOGIN_KEY, false);
        loadedKeys.put(TOP_5_PLACE_KEY, false);
        loadedKeys.put(TOP_COLOR_KEY, false);
        loadedKeys.put(COINS_AMOUNT_KEY, false);
        loadedKeys.put(PRO_STATUS_KEY, false);
        loadedKeys.put(ONLINE_STATUS_KEY, false);
        loadedKeys.put(CUSTOM_STATUS_KEY, false);
        loadedKeys.put(ALIAS_KEY, false);
        loadedKeys.put(NICK_KEY, false);
        loadedKeys.put(NEED_FINALIZE_REGISTRATION_KEY, false);
        loadedKeys.put(INTERCOM_DATA_KEY, false);
        loadedKeys.put(INTERCOM_CODE_KEY, false);
        loadedKeys.put(NICK_COLOR_KEY, false);

        loadedKeys.put(CAMPAIGN_NAME_KEY, false);
        loadedKeys.put(LAST_LOGIN_KEY, false);
        loadedKeys.put(VERSION_CODE_KEY, false);
        loadedKeys.put(CONNECTION_CONFIG_KEY, false);

        loadedKeys.put(SIGNED_IN_KEY, false);
        loadedKeys.put(INSTALL_ID_KEY, false);
        loadedKeys.put(DEVICE_ID_HASH_KEY, false);
        loadedKeys.put(PASSWORD_HASH_KEY, false);
        loadedKeys.put(CERTIFICATE_KEY, false);
        loadedKeys.put(GCM_TOKEN_KEY, false);

    }

    /**
     * Does nothing when the id is equal by Long.equals. On a real change it resets only the
     * user-scoped flags listed here. The cached fields keep their old values until the next getter
     * re-reads them under the new prefix. For example, switching from 42 to 7 makes the next
     * getNick read "7:nick". Keys not listed, such as CAMPAIGN_NAME_KEY or GCM_TOKEN_KEY, keep
     * their flags and cached values.
     */
    public void setCurrentUserId(@NonNull Long userId) {
        if (!currentUserId.equals(userId)) {
            currentUserId = userId;
            loadedKeys.put(GIFT_STATUS_ID_KEY, false);
            loadedKeys.put(MY_GIFTS_KEY, false);
            loadedKeys.put(MY_STICKERS_KEY, false);
            loadedKeys.put(ROOM_GROUP_KEY, false);
            loadedKeys.put(IS_FIRST_LOGIN_KEY, false);
            loadedKeys.put(TOP_5_PLACE_KEY, false);
            loadedKeys.put(TOP_COLOR_KEY, false);
            loadedKeys.put(COINS_AMOUNT_KEY, false);
            loadedKeys.put(PRO_STATUS_KEY, false);
            loadedKeys.put(ONLINE_STATUS_KEY, false);
            loadedKeys.put(CUSTOM_STATUS_KEY, false);
            loadedKeys.put(ALIAS_KEY, false);
            loadedKeys.put(NICK_KEY, false);
            loadedKeys.put(NEED_FINALIZE_REGISTRATION_KEY, false);
            loadedKeys.put(INTERCOM_DATA_KEY, false);
            loadedKeys.put(INTERCOM_CODE_KEY, false);
            loadedKeys.put(NICK_COLOR_KEY, false);
        }
    }

    /**
     * Reads the scoped int once, with 0 when nothing is stored, then serves the cached field.
     */
    @Override
    public int getGiftStatusId() {
        final String key = GIFT_STATUS_ID_KEY;
        if (!loadedKeys.get(key)) {
            giftStatusId = getPrefs().getInt(scopedKey(key), 0);
            // Marking the key loaded is what makes later calls skip the storage read.
            loadedKeys.put(key, true);
        }
        return giftStatusId;
    }

    /**
     * Writes when the value was never loaded or differs from the cache. An equal, already-loaded
     * value returns false without touching storage.
     */
    @Override
    public boolean setGiftStatusId(final int giftStatusId) {
        final String key = GIFT_STATUS_ID_KEY;
        if (!loadedKeys.get(key) || this.giftStatusId != giftStatusId) {
            this.giftStatusId = giftStatusId;

            // Field and flag are updated before the commit, so the cache holds the new value even
            // when the commit returns false.
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putInt(scopedKey(key), this.giftStatusId)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * The argument is only the fallback when nothing is stored. There is no cache, so each call
     * reads storage.
     */
    @Override
    public long getGiftPointTotalCount(final long giftPointTotalCount) {
        final String key = GIFT_POINT_TOTAL_COUNT_KEY;
        return getPrefs().getLong(scopedKey(key), giftPointTotalCount);
    }

    /**
     * Always writes, with no comparison against the stored value; returns the commit result.
     */
    @Override
    public boolean setGiftPointTotalCount(final long giftPointTotalCount) {
        final String key = GIFT_POINT_TOTAL_COUNT_KEY;
        return getPrefs()
                .createEditor()
                .putLong(scopedKey(key), giftPointTotalCount)
                .commit();
    }

    /**
     * Returns the cached map instance itself, keyed by received gift id, not a copy.
     */
    @Override
    @NonNull
    public Map<Long, GiftNotification> getMyGifts() {
        final String key = MY_GIFTS_KEY;
        if (!loadedKeys.get(key)) {
            // When nothing is stored, null goes to parseGifts, which gives an empty map rather
            // than null.
            gifts = parseGifts(getPrefs().getString(scopedKey(key), null));
            loadedKeys.put(key, true);
        }
        return gifts;
    }

    /**
     * A null argument writes nothing and returns false. Otherwise the map is compared with
     * Map.equals, which relies on GiftNotification.equals for the values.
     */
    @Override
    public boolean setMyGifts(@Nullable final Map<Long, GiftNotification> myGifts) {
        final String key = MY_GIFTS_KEY;
        if (myGifts != null) {
            if (!loadedKeys.get(key) || !gifts.equals(myGifts)) {

                // Copying keeps later changes to the caller's map out of the cache; HashMap's copy
                // constructor is shallow, so the GiftNotification objects themselves are shared.
                gifts = new HashMap<Long, GiftNotification>(myGifts);
                loadedKeys.put(key, true);
                return getPrefs()
                        .createEditor()
                        .putString(scopedKey(key), serializeGifts(gifts))
                        .commit();
            }
        }
        return false;
    }

    /**
     * Defaults to true when nothing is stored under the scoped key.
     */
    @Override
    public boolean isFirstLogin() {
        final String key = IS_FIRST_LOGIN_KEY;
        if (!loadedKeys.get(key)) {
            firstLogin = getPrefs().getBoolean(scopedKey(key), true);
        }
        return firstLogin;
    }

    /**
     * Same write-if-unloaded-or-changed rule as the other setters; the boolean is stored under the
     * scoped key.
     */
    @Override
    public boolean setFirstLogin(boolean firstLogin) {
        final String key = IS_FIRST_LOGIN_KEY;
        if (!loadedKeys.get(key) || this.firstLogin != firstLogin) {
            this.firstLogin = firstLogin;
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putBoolean(scopedKey(key), this.firstLogin)
                    .commit();
        } else {
            return false;
        }
    }


    /**
     * Defaults to 0 when nothing is stored under the scoped key.
     */
    @Override
    public int getTop5Place() {
        final String key = TOP_5_PLACE_KEY;
        if (!loadedKeys.get(key)) {
            top5Place = getPrefs().getInt(scopedKey(key), 0);
        }
        return top5Place;
    }

    @Override
    public boolean setTop5Place(int top5Place) {
        final String key = TOP_5_PLACE_KEY;
        if (!loadedKeys.get(key) || this.top5Place != top5Place) {
            this.top5Place = top5Place;

            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putInt(scopedKey(key), this.top5Place)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Stored as the enum constant's name, with STOCK's name as the default. A stored name that
     * matches no constant makes valueOf throw IllegalArgumentException, which is not caught here.
     */
    @Override
    @NonNull
    public UserProfile.AccountLevel getTopColor() {
        final String key = TOP_COLOR_KEY;
        if (!loadedKeys.get(key)) {
            topColor = UserProfile.AccountLevel.valueOf(
                    getPrefs().getString(scopedKey(key), UserProfile.AccountLevel.STOCK.name())
            );
        }
        return topColor;
    }

    /**
     * Writes name() so the text round-trips through valueOf in getTopColor.
     */
    @Override
    public boolean setTopColor(@NonNull final UserProfile.AccountLevel topColor) {
        final String key = TOP_COLOR_KEY;
        if (!loadedKeys.get(key) || this.topColor != topColor) {
            this.topColor = topColor;

            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putString(scopedKey(key), this.topColor.name())
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Bare key, so one campaign name is shared by every user; "" when absent.
     */
    @Override
    @NonNull
    public String getCampaignName() {
        final String key = CAMPAIGN_NAME_KEY;
        if (!loadedKeys.get(key)) {
            campaignName = getPrefs().getString(key, "");
        }
        return campaignName;
    }

    @Override
    public boolean setCampaignName(@NonNull String campaignName) {
        final String key = CAMPAIGN_NAME_KEY;
        if (!loadedKeys.get(key) || !campaignName.equals(this.campaignName)) {
            this.campaignName = campaignName;

            loadedKeys.put(key, true);
            return getPrefs()
                        .createEditor()
                        .putString(key, this.campaignName)
                        .commit();
        } else {
            return false;
        }
    }

    /**
     * An empty stored string stands for no last login, so callers get null both when the key is
     * absent and when "" was saved.
     */
    @Override
    @Nullable
    public String getLastLogin() {
        final String key = LAST_LOGIN_KEY;
        if (!loadedKeys.get(key)) {
            lastLogin = getPrefs().getString(key, "");
            loadedKeys.put(key, true);
        }
        // Maps "" back to null here because setLastLogin stores null as "".
        return TextUtils.isEmpty(lastLogin) ? null : lastLogin;
    }

    /**
     * null is normalised to "" before comparing or storing, which lets getLastLogin turn it back
     * into null.
     */
    @Override
    public boolean setLastLogin(@Nullable String lastLogin) {
        final String key = LAST_LOGIN_KEY;
        if (lastLogin == null) {
            lastLogin = "";
        }
        // The comparison ignores case. With "bob" cached, setting "Bob" returns false and storage
        // keeps "bob".
        if (!loadedKeys.get(key) || !this.lastLogin.equalsIgnoreCase(lastLogin)) {
            this.lastLogin = lastLogin;

            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putString(key, this.lastLogin)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Loaded once from a bare key and never null after the first call.
     */
    @Override
    @NonNull
    public ConnectionConfig getConnectionConfig() {
        final String key = CONNECTION_CONFIG_KEY;
        if (!loadedKeys.get(key)) {
            String prefsString = getPrefs().getString(key, "");
            // An absent or empty entry gives ConnectionConfig.createDefault(). That default is
            // cached but not written back, so storage stays empty until setConnectionConfig runs.
            connectionConfig =
                    TextUtils.isEmpty(prefsString) ?
                            ConnectionConfig.createDefault()
                            :
                            new ConnectionConfig(prefsString);
            loadedKeys.put(key, true);
        }
        return connectionConfig;

    }

    /**
     * Always writes, with no comparison, and drops the commit result, so callers cannot tell
     * whether the write succeeded.
     */
    @Override
    public void setConnectionConfig(@NonNull final ConnectionConfig connectionConfig) {
        this.connectionConfig = connectionConfig;

        loadedKeys.put(CONNECTION_CONFIG_KEY, true);
        getPrefs()
                .createEditor()
                .putString(CONNECTION_CONFIG_KEY, connectionConfig.serialize())
                .commit();
    }

    /**
     * Bare key shared by all users; 0 when nothing is stored.
     */
    @Override
    public int getVersionCode() {
        final String key = VERSION_CODE_KEY;
        if (!loadedKeys.get(key)) {
            versionCode = getPrefs().getInt(key, 0);
            loadedKeys.put(key, true);
        }
        return versionCode;
    }

    @Override
    public boolean setVersionCode(final int versionCode) {
        final String key = VERSION_CODE_KEY;
        if (!loadedKeys.get(key) || this.versionCode != versionCode) {
            this.versionCode = versionCode;
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putInt(key, this.versionCode)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Not read from this class's preferences: it returns the recent-nick list held by the
     * PersistentDataStorage singleton.
     */
    @NonNull
    @Override
    public List<String> getServerList() {
        return PersistentDataStorage
                .getInstance()
                .getRecentNicks();
    }

    /**
     * Adds the nick to PersistentDataStorage and saves it with this context. The add must come
     * before save, or that save would not include the new nick.
     */
    @Override
    public void setUserInfo(@NonNull String nickname) {
        PersistentDataStorage storage = PersistentDataStorage.getInstance();
        storage.addRecentNick(nickname);
        storage.save(context);
    }

    /**
     * Stored as Base64 text under a bare key. An absent entry is cached as null, and each call
     * then returns a fresh empty array; otherwise the cached array itself is returned.
     */
    @Override
    @NonNull
    public byte[] getPasswordHash() {
        final String key = PASSWORD_HASH_KEY;
        if (!loadedKeys.get(key)) {
            final String hash = getPrefs().getString(key, null);
            // Base64.DEFAULT on both decode and encode keeps the stored text readable by both
            // methods.
            passwordHash = hash == null ? null : Base64.decode(hash, Base64.DEFAULT);
            loadedKeys.put(key, true);
        }
        return passwordHash == null ? new byte[0] : passwordHash;
    }

    /**
     * Arrays.equals accepts a null cache, so the first set after a missing value always writes.
     * The caller's array is kept by reference, so changing it afterwards also changes the cached
     * hash.
     */
    @Override
    public boolean setPasswordHash(@NonNull byte[] passwordHash) {
        final String key = PASSWORD_HASH_KEY;
        if (!loadedKeys.get(key) || !Arrays.equals(this.passwordHash, passwordHash)) {
            this.passwordHash = passwordHash;

            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putString(key, Base64.encodeToString(this.passwordHash, Base64.DEFAULT))
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Delegates wholly to AccountStore; nothing here is cached.
     */
    @Override
    @NonNull
    public ServerAddress getUserInfo() {
        return AccountStore.loadServerAddress(context);
    }

    /**
     * Delegates to AccountStore.saveServerAddress; the account may be null and is passed on
     * unchanged.
     */
    @Override
    public void setIntercomDataOrAccount(@Nullable ServerAddress account) {
        AccountStore.saveServerAddress(context, account);
    }

    /**
     * Same scheme as getPasswordHash: Base64 text under a bare key, an empty array in place of
     * null.
     */
    @Override
    @NonNull
    public byte[] getCertificate() {
        final String key = CERTIFICATE_KEY;
        if (!loadedKeys.get(key)) {
            final String certificate = getPrefs().getString(key, null);
            // The local String certificate shadows the field inside this block, so the field must
            // be named with this.; the return after the block refers to the field again.
            this.certificate = certificate == null ? null : Base64.decode(certificate, Base64.DEFAULT);

            loadedKeys.put(key, true);
        }
        return certificate == null ? new byte[0] : certificate;
    }

    /**
     * Keeps the caller's array by reference and writes its Base64 form only when the flag is unset
     * or the bytes differ.
     */
    @Override
    public boolean setCertificate(@NonNull byte[] certificate) {
        final String key = CERTIFICATE_KEY;
        if (!loadedKeys.get(key) || !Arrays.equals(this.certificate, certificate)) {
            this.certificate = certificate;

            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putString(key, Base64.encodeToString(this.certificate, Base64.DEFAULT))
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Stored as JSON array text under a bare key. For example "[12,34]" loads as {12, 34}, while
     * absent or unreadable text is cached as null.
     */
    @Override
    @Nullable
    public int[] getInstallId() {
        final String key = INSTALL_ID_KEY;
        if (!loadedKeys.get(key)) {
            final String installIdString = getPrefs().getString(key, null);
            installId = parseIntArray(installIdString);

            loadedKeys.put(key, true);
        }
        return installId;
    }

    /**
     * null is allowed. Arrays.equals(null, null) is true, so setting null when null is already
     * loaded returns false without a write.
     */
    @Override
    public boolean setInstallId(@Nullable final int[] installId) {
        final String key = INSTALL_ID_KEY;
        if (!loadedKeys.get(key) || !Arrays.equals(this.installId, installId)) {
            this.installId = installId;

            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putString(key, serializeIntArray(this.installId))
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Bare key; returns "" rather than null when nothing is stored.
     */
    @Override
    @Nullable
    public String getDeviceIdHash() {
        final String key = DEVICE_ID_HASH_KEY;
        if (!loadedKeys.get(key)) {
            deviceIdHash = getPrefs().getString(key, "");
            loadedKeys.put(key, true);
        }
        return deviceIdHash;
    }

    @Override
    public boolean setDeviceIdHash(@NonNull String deviceIdHash) {
        final String key = DEVICE_ID_HASH_KEY;
        if (!loadedKeys.get(key) || !deviceIdHash.equals(this.deviceIdHash)) {
            this.deviceIdHash = deviceIdHash;
            loadedKeys.put(key, true);
            return getPrefs().createEditor().putString(key, this.deviceIdHash).commit();
        }
        return false;
    }

    /**
     * Per-nick value, read on every call and not cached. A null or empty nick returns
     * defaultStatus without touching storage. The value is the int from getBits, under a key like
     * "alice:online_status".
     */
    @Override
    @NonNull
    public UserProfile.UserFlags getOnlineStatusFor(@Nullable final String nick, @NonNull final UserProfile.UserFlags defaultStatus) {
        if (!TextUtils.isEmpty(nick)) {
            return new UserProfile.UserFlags(
                    getPrefs().getInt(
                            buildKey(nick, ONLINE_STATUS_KEY), defaultStatus.getBits()
                    )
            );
        } else {
            return defaultStatus;
        }
    }

    /**
     * The && short-circuits: a null or empty nick returns false and nothing is written.
     */
    @Override
    public boolean setOnlineStatusFor(@Nullable final String nick, @NonNull final UserProfile.UserFlags onlineStatus) {
        return !TextUtils.isEmpty(nick) &&
            getPrefs()
                    .createEditor()
                    .putInt(buildKey(nick, ONLINE_STATUS_KEY), onlineStatus.getBits())
                    .commit();
    }

    /**
     * Per-nick string read on every call; a null or empty nick gives defaultStatus without a read.
     */
    @Override
    @NonNull
    public String getCustomStatusFor(@Nullable final String nick, @NonNull final String defaultStatus) {
        if (!TextUtils.isEmpty(nick)) {
            final String key = CUSTOM_STATUS_KEY;
            return getPrefs().getString(buildKey(nick, key), defaultStatus);
        } else {
            return defaultStatus;
        }
    }

    /**
     * Writes under the lower-cased nick key; a null or empty nick returns false with no write.
     */
    @Override
    public boolean setCustomStatusFor(@Nullable final String nick, @NonNull final String customStatus) {
        if (!TextUtils.isEmpty(nick)) {
            return getPrefs().createEditor().putString(buildKey(nick, CUSTOM_STATUS_KEY), customStatus).commit();
        }
        return false;
    }

    /**
     * defaultStatus is used only on the first load for the current user id. Later calls return the
     * cached flags whatever argument is passed.
     */
    @Override
    @NonNull
    public UserProfile.UserFlags getOnlineStatus(@NonNull final UserProfile.UserFlags defaultStatus) {
        final String key = ONLINE_STATUS_KEY;
        if (!loadedKeys.get(key)) {
            onlineStatus = new UserProfile.UserFlags(getPrefs().getInt(scopedKey(key), defaultStatus.getBits()));
            loadedKeys.put(key, true);
        }
        return onlineStatus;
    }

    /**
     * Compares with UserFlags.equals and stores the int from getBits under the scoped key.
     */
    @Override
    public boolean setOnlineStatus(UserProfile.UserFlags onlineStatus) {
        final String key = ONLINE_STATUS_KEY;
        if (!loadedKeys.get(key) || !this.onlineStatus.equals(onlineStatus)) {
            this.onlineStatus = onlineStatus;
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putInt(scopedKey(key), this.onlineStatus.getBits())
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * defaultStatus is used only on the first load; after that the cached string is returned
     * whatever default is passed.
     */
    @Override
    @NonNull
    public String getCustomStatus(@NonNull final String defaultStatus) {
        final String key = CUSTOM_STATUS_KEY;
        if (!loadedKeys.get(key)) {
            customStatus = getPrefs().getString(scopedKey(key), defaultStatus);
            loadedKeys.put(key, true);
        }
        return customStatus;
    }

    @Override
    public boolean setCustomStatus(String customStatus) {
        final String key = CUSTOM_STATUS_KEY;
        if (!loadedKeys.get(key) || !this.customStatus.equals(customStatus)) {
            this.customStatus = customStatus;
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putString(scopedKey(key), this.customStatus)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Scoped long, 0 when nothing is stored.
     */
    @Override
    public long getCoinsAmount() {
        final String key = COINS_AMOUNT_KEY;
        if (!loadedKeys.get(key)) {
            coinsAmount = getPrefs().getLong(scopedKey(key), 0);
            loadedKeys.put(key, true);
        }
        return coinsAmount;
    }

    @Override
    public boolean setCoinsAmount(long coinsAmount) {
        final String key = COINS_AMOUNT_KEY;
        if (!loadedKeys.get(key) || coinsAmount != this.coinsAmount) {
            this.coinsAmount = coinsAmount;
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putLong(scopedKey(key), this.coinsAmount)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Reading with "" as the fallback makes valueOf throw IllegalArgumentException when nothing is
     * stored. As a result, both a missing value and an unrecognised name fall back to
     * defaultProStatus, which is then cached.
     */
    @Override
    @NonNull
    public MembershipLevel getProStatus(@NonNull final MembershipLevel defaultProStatus) {
        final String key = PRO_STATUS_KEY;
        if (!loadedKeys.get(key)) {
            try {
                proStatus = MembershipLevel.valueOf(getPrefs().getString(scopedKey(key), ""));
            } catch (IllegalArgumentException e) {
                proStatus = defaultProStatus;
            }
            loadedKeys.put(key, true);
        }
        return proStatus;
    }

    /**
     * Writes name() so getProStatus can read it back with valueOf.
     */
    @Override
    public boolean setProStatus(@NonNull final MembershipLevel proStatus) {
        final String key = PRO_STATUS_KEY;
        if (!loadedKeys.get(key) || proStatus != this.proStatus) {
            this.proStatus = proStatus;

            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putString(scopedKey(key), this.proStatus.name())
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * defaultColor applies only on the first load; after that the cached int is returned.
     */
    @Override
    public int getNickColor(int defaultColor) {
        final String key = NICK_COLOR_KEY;
        if (!loadedKeys.get(key)) {
            nickColor = getPrefs().getInt(scopedKey(key), defaultColor);
            loadedKeys.put(key, true);
        }
        return nickColor;
    }

    @Override
    public boolean setNickColor(final int nickColor) {
        final String key = NICK_COLOR_KEY;
        if (!loadedKeys.get(key) || nickColor != this.nickColor) {
            this.nickColor = nickColor;
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putInt(scopedKey(key), this.nickColor)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * defaultAlias applies only on the first load for the current user id.
     */
    @Override
    @NonNull
    public String getAlias(@NonNull final String defaultAlias) {
        final String key = ALIAS_KEY;
        if (!loadedKeys.get(key)) {
            alias = getPrefs().getString(scopedKey(key), defaultAlias);
            loadedKeys.put(key, true);
        }
        return alias;
    }

    @Override
    public boolean setAlias(@NonNull final String alias) {
        final String key = ALIAS_KEY;
        if (!loadedKeys.get(key) || !this.alias.equals(alias)) {
            this.alias = alias;
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putString(scopedKey(key), this.alias)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Bare key, read on every call. Both "" and unparseable text give null from parseIntArray, and
     * then defaultCookie is returned.
     */
    @Override
    @Nullable
    public int[] getRoomCookie(@Nullable final int[] defaultCookie) {
        final String key = ROOM_COOKIE_KEY;
        final String prefsString = getPrefs().getString(key, "");
        final int[] cookie = parseIntArray(prefsString);
        return cookie == null ? defaultCookie : cookie;
    }

    /**
     * Always writes with no comparison; a null cookie serialises to null.
     */
    @Override
    public boolean setRoomCookie(@Nullable int[] roomCookie) {
        final String key = ROOM_COOKIE_KEY;
        final String cookieString = serializeIntArray(roomCookie);
        return getPrefs()
                .createEditor()
                .putString(key, cookieString)
                .commit();
    }

    /**
     * Read on every call from a bare key. defaultUrlReplaces is returned when nothing is stored or
     * when any entry fails to parse.
     */
    @Override
    @NonNull
    public Map<String, ArrayList<String>> getUrlReplaces(@NonNull final HashMap<String, ArrayList<String>> defaultUrlReplaces) {
        final String key = URL_REPLACES_KEY;
        final String prefsString = getPrefs().getString(key, "");
        final Map<String, ArrayList<String>> urlReplaces = parseUrlReplaces(prefsString);
        return urlReplaces != null ? urlReplaces : defaultUrlReplaces;
    }

    /**
     * Always writes, replacing the whole table; the text format is built by serializeUrlReplaces.
     */
    @Override
    public boolean setUrlReplaces(@NonNull Map<String, ArrayList<String>> urlReplaces) {
        final String key = URL_REPLACES_KEY;
        final String urlReplacesString = serializeUrlReplaces(urlReplaces);
        return getPrefs()
                .createEditor()
                .putString(key, urlReplacesString)
                .commit();
    }

    /**
     * defaultNick applies only on the first load for the current user id.
     */
    @Override
    @NonNull
    public String getNick(@NonNull final String defaultNick) {
        final String key = NICK_KEY;
        if (!loadedKeys.get(key)) {
            nick = getPrefs().getString(scopedKey(key), defaultNick);
            loadedKeys.put(key, true);
        }
        return nick;
    }

    @Override
    public boolean setNick(@NonNull final String nick) {
        final String key = NICK_KEY;
        if (!loadedKeys.get(key) || !this.nick.equals(nick)) {
            this.nick = nick;
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putString(scopedKey(key), this.nick)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Bare key shared by every user; defaultValue is used only on the first load.
     */
    @Override
    public boolean isSignedIn(boolean defaultValue) {
        final String key = SIGNED_IN_KEY;
        if (!loadedKeys.get(key)) {
            signedIn = getPrefs().getBoolean(key, defaultValue);
            loadedKeys.put(key, true);
        }
        return signedIn;
    }

    @Override
    public boolean setSignedIn(boolean signedIn) {
        final String key = SIGNED_IN_KEY;
        if (!loadedKeys.get(key) || this.signedIn != signedIn) {
            this.signedIn = signedIn;

            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putBoolean(key, this.signedIn)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Returns the cached map instance itself, keyed by sticker id. When nothing is stored,
     * parseStickers gives an empty map.
     */
    @Override
    @NonNull
    public Map<Integer, StickerMessage> getMyStickers(@NonNull final Map<Integer, StickerMessage> defaultStickers) {
        final String key = MY_STICKERS_KEY;
        if (!loadedKeys.get(key)) {
            stickers = parseStickers(getPrefs().getString(scopedKey(key), null));
            loadedKeys.put(key, true);
        }
        return stickers;
    }

    /**
     * Unlike setMyGifts, this always writes, with no comparison. It stores a shallow copy so later
     * changes to the caller's map stay out of the cache.
     */
    @Override
    public boolean setMyStickers(@NonNull final Map<Integer, StickerMessage> myStickers) {
        final String key = MY_STICKERS_KEY;
        stickers = new HashMap<Integer, StickerMessage>(myStickers);
        loadedKeys.put(key, true);
        return getPrefs()
                .createEditor()
                .putString(scopedKey(key), serializeStickers(stickers))
                .commit();
    }

    /**
     * Scoped boolean; defaultValue applies when nothing is stored under the current user's key.
     */
    @Override
    public boolean isNeedFinalizeRegistration(boolean defaultValue) {
        final String key = NEED_FINALIZE_REGISTRATION_KEY;
        if (!loadedKeys.get(key)) {
            needFinalizeRegistration = getPrefs().getBoolean(scopedKey(key), defaultValue);
        }
        return needFinalizeRegistration;
    }

    @Override
    public boolean setNeedFinalizeRegistration(boolean needFinalizeRegistration) {
        final String key = NEED_FINALIZE_REGISTRATION_KEY;
        if (!loadedKeys.get(key) || this.needFinalizeRegistration != needFinalizeRegistration) {
            this.needFinalizeRegistration = needFinalizeRegistration;
            loadedKeys.put(key, true);
            return getPrefs()
                    .createEditor()
                    .putBoolean(scopedKey(key), this.needFinalizeRegistration)
                    .commit();
        } else {
            return false;
        }
    }

    /**
     * Scoped by user id; "" when nothing is stored.
     */
    @Override
    @NonNull
    public String getGcmToken() {
        final String key = GCM_TOKEN_KEY;
        if (!loadedKeys.get(key)) {
            gcmToken = getPrefs().getString(scopedKey(key), "");
        }
        return gcmToken;
    }

    /**
     * Writes under the scoped key when the flag is unset or the token text differs.
     */
    @Override
    public boolean setGcmToken(@NonNull final String gcmToken) {
        final String key = GCM_TOKEN_KEY;
        if (!loadedKeys.get(key) || !this.gcmToken.equals(gcmToken)) {
            this.gcmToken = gcmToken;
            loadedKeys.put(key, true);
            return getPrefs().createEditor().putString(scopedKey(key), this.gcmToken).commit();
        } else {
            return false;
        }
    }

    /**
     * defaultIntercomData applies only on the first load for the current user id.
     */
    @Override
    @NonNull
    public String getIntercomData(@NonNull final String defaultIntercomData) {
        final String key = INTERCOM_DATA_KEY;
        if (!loadedKeys.get(key)) {
            intercomData = getPrefs().getString(scopedKey(key), defaultIntercomData);
            loadedKeys.put(key, true);
        }
        return intercomData;
    }

    @Override
    public boolean setIntercomData(@NonNull final String intercomData) {
        final String key = INTERCOM_DATA_KEY;
        if (!loadedKeys.get(key) || !intercomData.equals(this.intercomData)) {
            this.intercomData = intercomData;
            loadedKeys.put(key, true);
            return getPrefs().createEditor().putString(scopedKey(key), this.intercomData).commit();
        } else {
            return false;
        }
    }

    /**
     * defaultIntercomCode applies only on the first load for the current user id.
     */
    @Override
    @NonNull
    public String getIntercomCode(@NonNull final String defaultIntercomCode) {
        final String key = INTERCOM_CODE_KEY;
        if (!loadedKeys.get(key)) {
            intercomCode = getPrefs().getString(scopedKey(key), defaultIntercomCode);
            loadedKeys.put(key, true);
        }
        return intercomCode;
    }

    @Override
    public boolean setIntercomCode(@NonNull final String intercomCode) {
        final String key = INTERCOM_CODE_KEY;
        if (!loadedKeys.get(key) || !intercomCode.equals(this.intercomCode)) {
            this.intercomCode = intercomCode;
            loadedKeys.put(key, true);
            return getPrefs().createEditor().putString(scopedKey(key), this.intercomCode).commit();
        } else {
            return false;
        }
    }

    /**
     * Puts each sticker's toJson() into one JSON array and drops the map keys, since parseStickers
     * rebuilds them from getStickerId. Element order follows HashMap iteration and is not fixed.
     */
    @NonNull
    private String serializeStickers(@NonNull HashMap<Integer, StickerMessage> stickers) {
        final JSONArray keys = new JSONArray();

        for (final Integer key : stickers.keySet()) {
            final StickerMessage sticker = stickers.get(key);
            keys.put(sticker.toJson());
        }
        return keys.toString();
    }


    /**
     * Same layout as serializeStickers. Keys are dropped and rebuilt from getReceivedGiftId when
     * parsing.
     */
    private String serializeGifts(@NonNull HashMap<Long, GiftNotification> gifts) {
        final JSONArray keys = new JSONArray();

        for (final Long key : gifts.keySet()) {
            final GiftNotification notification = gifts.get(key);
            keys.put(notification.toJson());
        }
        return keys.toString();
    }

    /**
     * null gives an empty map.
     */
    @NonNull
    private HashMap<Integer, StickerMessage> parseStickers(@Nullable final String sticker) {
        HashMap<Integer, StickerMessage> result = new HashMap<Integer, StickerMessage>();
        if (sticker != null) {
            try {
                final JSONArray keys = new JSONArray(sticker);
                for (int i = 0, size = keys.length(); i < size; ++i) {
                    // Each element is cast to String and parsed by StickerMessage. A repeated
                    // sticker id keeps the last one read.
                    final StickerMessage newSticker = new StickerMessage((String) keys.get(i));
                    result.put(newSticker.getStickerId(), newSticker);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse my gifts");
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Mirror of parseStickers for gifts, keyed by received gift id. null gives an empty map, and
     * on a JSON error the entries read so far are kept.
     */
    @NonNull
    private HashMap<Long, GiftNotification> parseGifts(@Nullable final String gift) {
        HashMap<Long, GiftNotification> result = new HashMap<Long, GiftNotification>();
        if (gift != null) {
            try {
                final JSONArray keys = new JSONArray(gift);
                for (int i = 0, size = keys.length(); i < size; ++i) {
                    final GiftNotification newGift = new GiftNotification((String) keys.get(i));
                    result.put(newGift.getReceivedGiftId(), newGift);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse my gifts");
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * null stays null; otherwise {3, 1, 4} becomes "[3,1,4]".
     */
    @Nullable
    private String serializeIntArray(final @Nullable int[] intArray) {
        String result;
        if (intArray == null) {
            result = null;
        } else {
            final JSONArray keys = new JSONArray();
            for (final int key : intArray) {
                keys.put(key);
            }
            result =  keys.toString();
        }
        return  result;
    }

    /**
     * null or "" gives null, while "[]" gives a zero-length array. Callers such as getRoomCookie
     * treat only null as nothing stored.
     */
    @Nullable
    private int[] parseIntArray(@Nullable String intArrayString) {
        int[] result = null;
        if (!TextUtils.isEmpty(intArrayString)) {
            try {
                final JSONArray keys = new JSONArray(intArrayString);
                // The result has the JSON array's length, so "[3,1,4]" fills three slots.
                result = new int[keys.length()];
                for (int i = 0, size = result.length; i < size; ++i) {
                    result[i] = keys.getInt(i);
                }
            } catch (JSONException e) {
                // Any element that getInt cannot read discards the whole array, so the result is
                // never partly filled.
                result = null;
            }
        }
        return result;
    }

    /**
     * Each entry becomes an inner array whose first element is the key and whose remaining
     * elements are its replacements. For example, key "a" mapped to ["b","c"] is written as
     * [["a","b","c"]].
     */
    @NonNull
    private String serializeUrlReplaces(@NonNull Map<String, ArrayList<String>> urlReplaces) {
        JSONArray keys = new JSONArray();
        for (final String key : urlReplaces.keySet()) {
            ArrayList<String> replacements = urlReplaces.get(key);
            JSONArray replacementsKeys = new JSONArray();
            replacementsKeys.put(key);
            for (String replacement : replacements) {
                replacementsKeys.put(replacement);
            }
            keys.put(replacementsKeys);
        }
        return keys.toString();
    }

    /**
     * Reverses serializeUrlReplaces. "" gives null, so getUrlReplaces uses its default, while "[]"
     * gives an empty, non-null map that replaces the default.
     */
    @Nullable
    private Map<String, ArrayList<String>> parseUrlReplaces(@NonNull String urlReplaces) {
        Map<String, ArrayList<String>> urlReplacesTable = null;
        if (!TextUtils.isEmpty(urlReplaces)) {
            urlReplacesTable = new HashMap<String, ArrayList<String>>();
            try {
                JSONArray replacesJsonArray = new JSONArray(urlReplaces);
                for (int i = 0, count = replacesJsonArray.length(); i < count; ++i) {
                    JSONArray replacements = replacesJsonArray.getJSONArray(i);
                    // Index 0 holds the key. An empty inner array makes getString(0) throw
                    // JSONException, which discards the whole table.
                    String key = replacements.getString(0);
                    final int size = replacements.length();
                    ArrayList<String> value = new ArrayList<String>();
                    // Starting at 1 skips the key, so [["a","b","c"]] maps "a" to ["b","c"]. A
                    // repeated key keeps the last list read.
                    for (int j = 1; j < size; ++j) {
                        value.add(replacements.getString(j));
                    }
                    urlReplacesTable.put(key, value);
                }
            } catch (JSONException e) {
                // Any malformed entry turns the whole result into null rather than a partial
                // table.
                urlReplacesTable = null;
            }
        }
        return urlReplacesTable;
    }

    /**
     * Builds a new EncryptedPrefs wrapper around the MODE_PRIVATE file on each call. No wrapper is
     * kept, so every getter read and every setter chain gets its own.
     */
    @NonNull
    private EncryptedPrefs getPrefs() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new EncryptedPrefs(context, prefs, PREFS_CIPHER_KEY);
    }

    // Key stored per nick: lower-cased nick, then the setting name
    @NonNull
    private String buildKey(@NonNull String nick, @NonNull String key) {
        // "Alice" with ONLINE_STATUS_KEY gives "alice:online_status", so "Alice" and "ALICE" share
        // one stored value; toLowerCase() uses the default locale.
        return nick.toLowerCase() + ":" + key;
    }

    // Key stored per current user id
    @NonNull
    private String scopedKey(@NonNull String key) {
        // User id 42 with COINS_AMOUNT_KEY gives "42:coins_amount"; before setCurrentUserId it
        // gives "-1:coins_amount".
        return currentUserId + ":" + key;
    }

}
