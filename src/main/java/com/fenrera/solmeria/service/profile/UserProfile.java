/*
 * Holds the user's profile state (UserInfo, username, alias, account type, online flags, status
 * text, text color, region codes), persists most of it in AppSettings and republishes changes
 * through rx subjects so observers get the latest value. applyProfile takes a user id, resets the
 * UserInfo when that id changes, restores or stores the fields, publishes every stream, then
 * starts the advertising-id upload and the Graph link request. saveDetails and saveBirthday park a
 * pending UserInfo and hand it to the host; a later completeEdit commits it and emits the result
 * on the stream those methods returned. onProfileUpdated and updateRange apply profile changes
 * arriving from outside.
 */
package com.fenrera.solmeria.service.profile;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import org.joda.time.LocalDate;

import com.fenrera.solmeria.common.struct.SetUserAliasResult;
import com.fenrera.solmeria.common.struct.StickerPreview;
import com.fenrera.solmeria.notification.NotificationSender;
import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.cache.UserProfile.AccountLevel;
import com.fenrera.solmeria.service.cache.UserProfile.UserFlags;
import com.fenrera.solmeria.service.cache.UserProfile.UserType;
import com.fenrera.solmeria.service.storage.CacheEntry;
import com.fenrera.solmeria.service.settings.AppSettings;
import com.fenrera.solmeria.service.store.StoreApi;
import com.fenrera.solmeria.utils.AnalyticsTracker;
import com.fenrera.solmeria.utils.IntercomHelper;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Date;
import java.util.Locale;

import java8.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    /**
     * Key type passed with the advertising id in sendAdvertisingId.
     */
    private static final String AD_ID_TYPE = "aaid";

    private static final String LOG_TAG = Tags.SERVICE_TAG + "." + UserProfile.class.getSimpleName();

    /**
     * Set true by onProfileUpdated and false by applyProfile; isReady needs it together with
     * hasCapability.
     */
    private boolean loaded = false;

    @NonNull
    private UserInfo profile = UserInfo.createDefault();

    /**
     * Null until the first applyProfile; buildInfo reports -1 while it is null, and a different id
     * in applyProfile resets the profile to defaults.
     */
    @Nullable
    private Long lastUserId = null;

    @NonNull
    private String username = "";

    @NonNull
    private String alias = "";

    /**
     * The second argument is 24*60*60*1000 = 86,400,000, one day in milliseconds;
     * setThrottleExpiry and updateThrottle replace the value with a deadline in epoch seconds.
     */
    @NonNull
    private final CacheEntry<Long> refreshThrottle = new CacheEntry<>(0L, 24 * 60 * 60 * 1000L);

    /**
     * While UNKNOWN, getAccountType reads the type from settings on each call; reset puts it back
     * to UNKNOWN.
     */
    @NonNull
    private MembershipLevel accountType = MembershipLevel.UNKNOWN;

    /**
     * A value of 0 makes observeStatusTime reload it from settings.getCoinsAmount, so a stored 0
     * is re-read on every call.
     */
    private long statusTimestamp = 0L;

    @NonNull
    private UserFlags onlineStatus = UserFlags.offline();

    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> privacySubject  = rx.subjects.BehaviorSubject.create(false);

    @NonNull
    private String statusMessage = "";
    private int textColor = Color.BLACK;

    @NonNull
    private String countryCode = "";

    @NonNull
    private String regionCode = "";

    /**
     * Has no initial value; the first emission comes from publishStatusTime.
     */
    @NonNull
    private final rx.subjects.BehaviorSubject<Long> statusTimeSubject  = rx.subjects.BehaviorSubject.create();

    @NonNull
    private final rx.subjects.BehaviorSubject<com.fenrera.solmeria.service.cache.UserProfile> infoSubject = rx.subjects.BehaviorSubject.create();

    @NonNull
    private final rx.subjects.BehaviorSubject<MembershipLevel> accountTypeSubject  = rx.subjects.BehaviorSubject.create();

    @NonNull
    private final rx.subjects.BehaviorSubject<String> aliasSubject  = rx.subjects.BehaviorSubject.create();

    /**
     * Fed only by updateThrottle; setThrottleExpiry moves the deadline without emitting.
     */
    @NonNull
    private final rx.subjects.BehaviorSubject<Long> expirySubject  = rx.subjects.BehaviorSubject.create();

    @NonNull
    private final rx.subjects.BehaviorSubject<UserInfo> profileSubject  = rx.subjects.BehaviorSubject.create();

    /**
     * Emits null for no saved profile (constructor and reset) and the committed UserInfo after
     * onProfileUpdated or a successful completeEdit.
     */
    @NonNull
    private final rx.subjects.BehaviorSubject<UserInfo> savedProfileSubject  = rx.subjects.BehaviorSubject.create();

    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> flagSubject = rx.subjects.BehaviorSubject.create();

    /**
     * Non-null while an edit is in flight; tryPendingProfile refuses a second one, and
     * completeEdit and reset clear it.
     */
    @Nullable
    private UserInfo pendingProfile = null;

    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> busySubject = rx.subjects.BehaviorSubject.create(false);

    /**
     * A PublishSubject keeps no value, so only subscribers present when completeEdit runs receive
     * the result.
     */
    @NonNull
    private final rx.subjects.PublishSubject<Boolean> completionSubject = rx.subjects.PublishSubject.create();

    /**
     * Holds a need-finalize-registration flag until applyProfile writes it to settings.
     */
    @NonNull
    private Optional<Boolean> pendingFinalizeRegistration = Optional.empty();

    @NonNull
    private final ProfileHost host;

    @NonNull
    private final StoreApi apiClient;

    @NonNull
    private final AppSettings settings;

    public UserProfile(@NonNull ProfileHost host, @NonNull StoreApi apiClient,
                       @NonNull AppSettings settings) {
        this.host = host;
        this.apiClient = apiClient;
        this.settings = settings;
        // host must already be set, because buildInfo asks it for the range and store values.
        this.infoSubject.onNext(buildInfo());
        // accountType starts UNKNOWN, so getAccountType reads it from settings here.
        publishAccountType(getAccountType());
        this.profileSubject.onNext(profile);
        this.savedProfileSubject.onNext(null);
        this.flagSubject.onNext(isFlagEnabled());
    }

    @NonNull
    public rx.Observable<UserInfo> observeProfile() {
        return profileSubject.asObservable();
    }

    @NonNull
    public rx.Observable<com.fenrera.solmeria.service.cache.UserProfile> observeInfo() {
        return infoSubject.asObservable();
    }

    @NonNull
    public rx.Observable<UserInfo> observeSavedProfile() {
        return savedProfileSubject.asObservable();
    }

    @NonNull
    public String getUsername() {
        return username;
    }

    @NonNull
    public String getAlias() {
        return alias;
    }

    @NonNull
    public rx.Observable<String> observeAlias() {
        return aliasSubject.asObservable();
    }

    @NonNull
    public String getDisplayName() {
        // A non-empty alias wins; with an empty alias the username is returned.
        return TextUtils.isEmpty(alias) ? username : alias;
    }

    @NonNull
    public MembershipLevel getAccountType() {
        if (accountType == MembershipLevel.UNKNOWN) {
            accountType = settings.getProStatus(MembershipLevel.UNKNOWN);
        }
        return accountType;
    }

    @NonNull
    public rx.Observable<MembershipLevel> observeAccountType() {
        return accountTypeSubject.asObservable();
    }

    public boolean isPrivacyOn() {
        return onlineStatus.isPrivacyOn();
    }

    @NonNull
    public rx.Observable<Boolean> observePrivacy() {
        return privacySubject.asObservable();
    }

    public boolean isReady() {
        return loaded && profile.hasCapability();
    }

    public boolean matchesName(@Nullable String otherName) {
        // Compares case-insensitively against both names; null or empty input is always false.
        return !TextUtils.isEmpty(otherName) && (otherName.equalsIgnoreCase(alias) || otherName.equalsIgnoreCase(username));
    }

    @NonNull
    public UserFlags getOnlineStatus() {
        // Hands out the offline flags while logged out, whatever is held in memory.
        return host.isLoggedIn() ? onlineStatus : UserFlags.offline();
    }

    @NonNull
    public String getStatusMessage() {
        return statusMessage;
    }

    @NonNull
    public UserFlags loadOnlineStatus(@NonNull String key) {
        return settings.getOnlineStatusFor(key, UserFlags.online());
    }

    @NonNull
    public String getStoredString(@NonNull String key) {
        return settings.getCustomStatusFor(key, "");
    }

    @NonNull
    public rx.Observable<Long> observeTicketTime() {
        return expirySubject.asObservable();
    }

    @NonNull
    public rx.Observable<Long> observeStatusTime() {
        if (statusTimestamp == 0) {
            statusTimestamp = settings.getCoinsAmount();
            publishStatusTime();
        }
        return statusTimeSubject.asObservable();
    }

    public boolean isFlagEnabled() {
        return settings.isNeedFinalizeRegistration(false);
    }

    public boolean isActive() {
        return profile.isHidden();
    }

    @NonNull
    public rx.Observable<Boolean> observeBusy() {
        return busySubject.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> observeNeedFinalizeRegistration() {
        return flagSubject.asObservable();
    }

    public void updateProfileFields(@NonNull String username, @NonNull MembershipLevel accountType, @NonNull String alias,
                                    @NonNull UserFlags onlineStatus, @NonNull String statusMessage,
                                    @NonNull String regionCode, @NonNull String countryCode) {
        this.username = username;
        this.accountType = accountType;
        this.alias = alias;
        this.onlineStatus = onlineStatus;
        this.statusMessage = statusMessage;
        this.countryCode = countryCode;
        this.regionCode = regionCode;
    }

    public void applyProfile(boolean restore, @NonNull Long lastUserId, long maxRooms) {
        // The first call always differs because the field starts null, which resets the profile to
        // defaults and calls host.onAliasChanged.
        if (!lastUserId.equals(this.lastUserId)) {
            this.lastUserId = lastUserId;
            profile = UserInfo.createDefault();
            host.onAliasChanged();
        }
        // maxRooms is cast to int before setFlags, so only its low 32 bits are kept.
        profile = new UserInfo.Builder(profile).setFlags((int) maxRooms).build();
        // With restore the fields are read from settings and the writes below store the same
        // values back; without it, the in-memory values, e.g. from updateProfileFields, are what
        // gets saved.
        if (restore) {
            username = settings.getNick("");
            textColor = settings.getNickColor(Color.BLACK);
            accountType = settings.getProStatus(MembershipLevel.UNKNOWN);
            alias = settings.getAlias("");
            onlineStatus = settings.getOnlineStatus(UserFlags.online());
            statusMessage = settings.getCustomStatus("");
            countryCode = settings.getIntercomData("");
            regionCode = settings.getIntercomCode("");
        }
        settings.setNick(username);
        settings.setNickColor(textColor);
        settings.setProStatus(accountType);
        settings.setAlias(alias);
        settings.setOnlineStatus(onlineStatus);
        settings.setCustomStatus(statusMessage);
        settings.setIntercomData(countryCode);
        settings.setIntercomCode(regionCode);
        IntercomHelper.login(host.getContext(), countryCode, regionCode, settings.getGcmToken());
        // Writes a pending need-finalize-registration flag to settings; an empty one writes nothing.
        pendingFinalizeRegistration.ifPresent(BooleanSettingConsumer.of(settings));
        // isReady stays false from here until the next onProfileUpdated sets loaded.
        loaded = false;
        host.onReset();
        NotificationSender.cancelProStatusNotification(host.getContext());
        // lower account types always use the default text color
        if (accountType.isFreeOrLower()) {
            textColor = Color.BLACK;
        }
        scheduleSync();
        privacySubject.onNext(onlineStatus.isPrivacyOn());
        publishAccountType(accountType);
        infoSubject.onNext(buildInfo());
        profileSubject.onNext(profile);
        flagSubject.onNext(isFlagEnabled());
        // getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup gets its
        // own thread.
        new Thread(AdvertisingIdTask.create(this)).start();
        requestProfileLink();
    }

    /**
     * Any exception, including one from getAdvertisingIdInfo, is only logged, and trackTechProcTwo
     * is then skipped; the boolean from submitProfile is ignored.
     */
    final void sendAdvertisingId() {
        try {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            tracker.trackTechProcOne();
            AdvertisingIdClient.Info advInfo = AdvertisingIdClient.getAdvertisingIdInfo(host.getContext());
            String adId = advInfo.getId();
            submitProfile(AD_ID_TYPE, adId, null, "Android " + Build.VERSION.RELEASE);
            tracker.trackTechProcTwo();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Can't send Circulate: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Publishes the offline flags and an UNKNOWN type, and clears both the pending edit and the
     * pending need-finalize-registration flag.
     */
    public void reset() {
        pendingProfile = null;
        onlineStatus = UserFlags.offline();
        pendingFinalizeRegistration = Optional.empty();
        privacySubject.onNext(onlineStatus.isPrivacyOn());
        // The host gets the unchanged statusMessage; only the flags go offline.
        host.onOnlineStatusChanged(onlineStatus, statusMessage);
        infoSubject.onNext(buildInfo());
        savedProfileSubject.onNext(null);
        // accountType is cleared after buildInfo ran, so the info emitted above still carries the
        // old type.
        accountType = MembershipLevel.UNKNOWN;
        accountTypeSubject.onNext(accountType);
    }

    public void onProfileUpdated(@NonNull UserInfo profile) {
        loaded = true;
        savedProfileSubject.onNext(profile);
        // Compared before the field is replaced, so notifyBusy fires only when the hidden state
        // flips.
        boolean changed = (profile.isHidden() != this.profile.isHidden());
        this.profile = profile;
        // On a first login with a capable profile, the current flags with setPrivacy applied are
        // set and saved; setFirstLogin(false) below runs in every case, so this fires at most once
        // per stored first-login flag.
        if (settings.isFirstLogin() && this.profile.hasCapability()) {
            setOnlineStatusAndSync(onlineStatus.setPrivacy());
        }
        settings.setFirstLogin(false);
        if (changed) {
            notifyBusy(this.profile.isHidden());
        }
        infoSubject.onNext(buildInfo());
        profileSubject.onNext(this.profile);
        IntercomHelper.setLanguage(Locale.getDefault().getLanguage());
        IntercomHelper.setUserDetails(username,
                this.profile.getStatusText(),
                (this.profile.getLevel() == 1));
        // Rebuilds the birth date from the fields saveDetails packs: getMaxRooms holds the year,
        // getRole the month and getAgeGroup the day, at 00:00; getAccountType holds gender ordinal
        // + 1, so stored 2 minus 1 gives FEMALE.
        IntercomHelper.setProfileDemographics(this.profile.computeCapabilityMask(),
                new org.joda.time.DateTime(this.profile.getMaxRooms(),
                        this.profile.getRole(),
                        this.profile.getAgeGroup(), 0, 0),
                Gender.fromOrdinal(this.profile.getAccountType() - 1));
    }

    public void setAccountType(@NonNull MembershipLevel accountType) {
        // The field is not changed or stored here; the host is told and info is rebuilt from the
        // current field.
        host.onAccountTypeChanged(accountType);
        infoSubject.onNext(buildInfo());
    }

    public void updateRange(long rangeStart, long rangeEnd) {
        boolean wasHidden = profile.isHidden();
        // rangeEnd bits are removed before rangeStart bits are added, so a bit present in both
        // ends up set.
        profile = new UserInfo.Builder(profile).removeFlags(rangeEnd).addFlags(rangeStart).build();
        if (wasHidden != profile.isHidden()) {
            notifyBusy(profile.isHidden());
        }
    }

    public void setStatusTime(long statusTime) {
        statusTimestamp = statusTime;
        settings.setCoinsAmount(statusTimestamp);
        infoSubject.onNext(buildInfo());
        publishStatusTime();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        settings.setNickColor(this.textColor);
        infoSubject.onNext(buildInfo());
    }

    public void setOnlineStatus(@NonNull UserFlags onlineStatus, @NonNull String statusMessage) {
        applyOnlineStatus(onlineStatus, statusMessage);
    }

    public void setAlias(@NonNull String alias) {
        // The sync request goes out before the alias field changes, and the alias is not written
        // to settings here.
        scheduleSync();
        this.alias = alias;
        infoSubject.onNext(buildInfo());
    }

    public void completeEdit(boolean success) {
        // Commits only on success with a pending edit; otherwise control drops to the cleanup
        // below, which runs on every call.
        if (success && (null != pendingProfile)) {
            profile = pendingProfile;
            pendingProfile = null;
            // If the need-finalize flag is set and the committed profile has the capability,
            // privacy is switched on and saved; the flag is then cleared either way.
            if (settings.isNeedFinalizeRegistration(false) && profile.hasCapability()) {
                setOnlineStatusAndSync(onlineStatus.setPrivacy());
            }
            settings.setNeedFinalizeRegistration(false);
            flagSubject.onNext(isFlagEnabled());
            infoSubject.onNext(buildInfo());
            profileSubject.onNext(profile);
            savedProfileSubject.onNext(profile);
            IntercomHelper.setProfileDemographics(profile.computeCapabilityMask(),
                    new org.joda.time.DateTime(profile.getMaxRooms(),
                            profile.getRole(),
                            profile.getAgeGroup(), 0, 0),
                    Gender.fromOrdinal(profile.getAccountType() - 1));
        }
        // Clearing in every outcome lets a later save start after a failure; busy goes false and
        // the result is emitted last, after all state is updated.
        pendingProfile = null;
        statusTimestamp = settings.getCoinsAmount();
        publishStatusTime();
        busySubject.onNext(false);
        completionSubject.onNext(success);
    }

    public void refreshInfo() {
        infoSubject.onNext(buildInfo());
    }

    public void markNeedFinalizeRegistration() {
        // Only stages the flag: nothing is written until the next applyProfile, and reset discards
        // it.
        pendingFinalizeRegistration = Optional.of(true);
    }

    @NonNull
    public rx.Observable<SetUserAliasResult> setUserAlias(@NonNull String alias) {
        // onAliasSet runs for each result before the caller's subscriber sees it.
        return apiClient.setUserAliasAsync(alias).doOnNext(AliasResultHandler.create(this));
    }

    void onAliasSet(SetUserAliasResult result) {
        // The result itself is unused; the call fetches the seconds before the next alias change
        // again.
        apiClient.fetchSecondsBeforeAliasChange(OfflineIdForwarder.create(this));
    }

    void setThrottleExpiry(Long seconds) {
        if (null != seconds) {
            // seconds is a delay; adding the current epoch seconds makes a deadline, e.g. 3600 at
            // second 1,000,000 stores 1,003,600. A null reply keeps the old value.
            long expiry = seconds + (System.currentTimeMillis() / 1000L);
            refreshThrottle.setValue(expiry);
        }
    }

    @NonNull
    public rx.Observable<StickerPreview> uploadAvatar(@NonNull String path) {
        return apiClient.uploadAvatarAsync(path, ProfileForwarder.create(this));
    }

    void applyFetchedProfile(StickerPreview result) {
        // result.getId() becomes the profile's expiry time; savedProfileSubject is not updated.
        profile = new UserInfo.Builder(profile).setExpiryTime(result.getId()).build();
        infoSubject.onNext(buildInfo());
        profileSubject.onNext(profile);
    }

    @NonNull
    public rx.Observable<Boolean> saveDetails(@NonNull PersonalDetails details) {
        // The date is split across fields (day to setAgeGroup, month to setRole, year to
        // setMaxRooms), and enums are stored as ordinal + 1, e.g. FEMALE (ordinal 1) becomes 2,
        // which buildInfo and fromOrdinal(value - 1) read back.
        LocalDate birthDate = new LocalDate(details.getBirthDate());
        UserInfo pendingProfile = new UserInfo.Builder(profile)
                .setAgeGroup((byte) birthDate.getDayOfMonth())
                .setRole((byte) birthDate.getMonthOfYear())
                .setMaxRooms(birthDate.getYear())
                .setAccountType((byte) (details.getGender().ordinal() + 1))
                .setAvatarUrl(details.getHometown())
                .setCountry(details.getOccupation())
                .setStatus(details.getEducation())
                .setGender((byte) (details.getRelationshipStatus().ordinal() + 1))
                .setPrivacy((byte) (details.getMessagePrivacy().ordinal() + 1))
                .setCity(details.getWebsite())
                .setRegion(details.getSignature())
                .build();
        // With the need-finalize flag off, the save is refused if either the current or the new
        // profile has the capability, so only edits where neither has it go through; with the flag
        // on, both checks pass.
        if (profile.hasCapability() && !isFlagEnabled()) {
            return rx.Observable.just(false);
        } else if (!profile.hasCapability() && pendingProfile.hasCapability() && !isFlagEnabled()) {
            return rx.Observable.just(false);
        }
        // A save while another is pending returns false at once without touching busy.
        if (!tryPendingProfile(pendingProfile)) {
            return rx.Observable.just(false);
        }
        // Busy goes true only after the host has been given the pending edit; the stream emits
        // once completeEdit reports.
        busySubject.onNext(true);
        return completionSubject.asObservable();
    }

    @NonNull
    public rx.Observable<Boolean> saveBirthday(@NonNull Date birthDate, @NonNull Gender gender) {
        LocalDate birthday = new LocalDate(birthDate);
        // Same packing as saveDetails but without the capability checks, so it proceeds whenever
        // no edit is pending.
        UserInfo info = new UserInfo.Builder(profile)
                .setAgeGroup((byte) birthday.getDayOfMonth())
                .setRole((byte) birthday.getMonthOfYear())
                .setMaxRooms(birthday.getYear())
                .setAccountType((byte) (gender.ordinal() + 1))
                .build();
        if (!tryPendingProfile(info)) {
            return rx.Observable.just(false);
        }
        busySubject.onNext(true);
        return completionSubject.asObservable();
    }

    public void setOnlineStatusAndSync(@NonNull UserFlags onlineStatus) {
        // Offline flags only trigger host.onSynced; they are not applied or saved.
        if (onlineStatus.isOffline()) {
            host.onSynced();
        } else {
            // The current statusMessage is kept.
            applyAndPersistOnlineStatus(onlineStatus, statusMessage);
        }
    }

    public void setStatusMessage(@NonNull String statusMessage) {
        applyAndPersistOnlineStatus(onlineStatus, statusMessage);
    }

    @NonNull
    private com.fenrera.solmeria.service.cache.UserProfile buildInfo() {
        Long id = lastUserId == null ? -1 : lastUserId;
        Gender gender = Gender.MALE;
        // Stored value 2 gives FEMALE; any other value, including an unset one, gives MALE.
        if (profile.getAccountType() == 2) {
            gender = Gender.FEMALE;
        }
        return new com.fenrera.solmeria.service.cache.UserProfile(id, profile.getUsername(), gender, 0,
                statusMessage, UserType.USER, 0, onlineStatus,
                host.getRangeEnd(), host.getStoreType(),
                host.getRangeStart(), 0, textColor, accountType, alias,
                profile.getExpiryTime(), -1);
    }

    private void scheduleSync() {
        // The reply goes to OnlineIdForwarder, while onAliasSet uses OfflineIdForwarder.
        apiClient.fetchSecondsBeforeAliasChange(OnlineIdForwarder.create(this));
    }

    void updateThrottle(Long seconds) {
        if (null != seconds) {
            // Same deadline as setThrottleExpiry, also emitted on expirySubject.
            long expiry = seconds + (System.currentTimeMillis() / 1000L);
            refreshThrottle.setValue(expiry);
            expirySubject.onNext(refreshThrottle.getValue());
        }
    }

    private void applyOnlineStatus(@NonNull UserFlags onlineStatus, @NonNull String statusMessage) {
        this.onlineStatus = onlineStatus;
        privacySubject.onNext(this.onlineStatus.isPrivacyOn());
        this.statusMessage = statusMessage;
        // Flags and message are saved under profile.getUsername() (not the username field) and
        // under the alias, plus the plain settings, so loadOnlineStatus and getStoredString find
        // them by either name.
        settings.setOnlineStatusFor(profile.getUsername(), onlineStatus);
        settings.setOnlineStatusFor(alias, onlineStatus);
        settings.setCustomStatusFor(profile.getUsername(), statusMessage);
        settings.setCustomStatusFor(alias, statusMessage);
        settings.setOnlineStatus(onlineStatus);
        settings.setCustomStatus(statusMessage);
        host.onOnlineStatusChanged(this.onlineStatus, this.statusMessage);
        infoSubject.onNext(buildInfo());
    }

    private void applyAndPersistOnlineStatus(@NonNull UserFlags onlineStatus, @NonNull String statusMessage) {
        applyOnlineStatus(onlineStatus, statusMessage);
        // Adds host.onOnlineStatusSaved to applyOnlineStatus; setOnlineStatus takes only the plain
        // path, so the host is not told to save.
        host.onOnlineStatusSaved(onlineStatus, statusMessage);
    }

    private boolean submitProfile(@NonNull String adIdKey, @NonNull String id, @Nullable String description,
                                  @Nullable String platform) {
        return apiClient.sendCirculate(adIdKey, id, description, platform);
    }

    private boolean tryPendingProfile(@NonNull UserInfo info) {
        if (null != pendingProfile) {
            return false;
        }
        // The pending edit is set before host.onProfileChanged, so a host that calls completeEdit
        // synchronously finds it.
        pendingProfile = info;
        host.onProfileChanged(pendingProfile);
        return true;
    }

    private void publishAccountType(@NonNull MembershipLevel type) {
        // Keeps the subject and Intercom in step for every published type.
        accountTypeSubject.onNext(type);
        IntercomHelper.setSubscriptionLevel(type);
    }

    private void publishStatusTime() {
        statusTimeSubject.onNext(statusTimestamp);
        IntercomHelper.setSolmeriaCoins(statusTimestamp);
    }

    private void notifyBusy(boolean hidden) {
        // Callers invoke this only when the hidden state flips, passing the new state.
        host.onFlagChanged();
        IntercomHelper.setAdultRoomsEnabled(hidden);
    }

    private void requestProfileLink() {
        // Requests only the "link" field for the current access token, asynchronously; the reply
        // goes through GraphCompletionCallback.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                GraphCompletionCallback.getInstance());
        Bundle parameters = new Bundle();
        parameters.putString("fields", "link");
        request.setParameters(parameters);
        request.executeAsync();
    }

    static void handleProfileLink(JSONObject object, GraphResponse response) {
        // Reads the response body, not the object parameter; a null body changes nothing, and a
        // missing "link" key throws JSONException, which is caught and ignored.
        JSONObject data = response.getJSONObject();
        if (null != data) {
            try {
                String link = data.getString("link");
                IntercomHelper.setFacebookId(link);
            } catch (JSONException ex) {

            }
        }
    }

    /**
     * Owner-side hooks: getRangeStart, getRangeEnd and getStoreType feed buildInfo, and isLoggedIn
     * decides what getOnlineStatus returns.
     */
    public interface ProfileHost {
        void onReset();

        void onOnlineStatusChanged(@NonNull UserFlags onlineStatus, @NonNull String statusMessage);

        void onAccountTypeChanged(@NonNull MembershipLevel accountType);

        void onProfileChanged(@NonNull UserInfo pendingProfile);

        @NonNull
        Context getContext();

        void onOnlineStatusSaved(@NonNull UserFlags onlineStatus, @NonNull String statusMessage);

        void onSynced();

        boolean isLoggedIn();

        int getRangeStart();

        int getRangeEnd();

        @NonNull
        AccountLevel getStoreType();

        void onAliasChanged();

        void onFlagChanged();
    }
}
