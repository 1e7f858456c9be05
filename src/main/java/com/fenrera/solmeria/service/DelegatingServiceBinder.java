package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.roombrowser.categories.RoomCategory;
import com.fenrera.solmeria.common.events.Gift;
import com.fenrera.solmeria.common.struct.BuyStickerResult;
import com.fenrera.solmeria.common.struct.CoinPack;
import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.common.struct.ContactGroup;
import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.GiveGiftResult;
import com.fenrera.solmeria.common.struct.ItemGroup;
import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.common.struct.SetUserAliasResult;
import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.common.struct.StickerMessage;
import com.fenrera.solmeria.common.struct.StickerPreview;
import com.fenrera.solmeria.common.struct.StickerSetInfo;
import com.fenrera.solmeria.common.struct.UserInfo;
import com.fenrera.solmeria.service.model.LoginState;
import com.fenrera.solmeria.service.model.RegistrationState;
import com.fenrera.solmeria.service.cache.UserList;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.chat.ChatMessage;
import com.fenrera.solmeria.service.chat.Conversation;
import com.fenrera.solmeria.service.chat.MessageBody;
import com.fenrera.solmeria.service.listener.SubscriptionInfo;
import com.fenrera.solmeria.service.profile.Gender;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.profile.PersonalDetails;
import com.fenrera.solmeria.service.profile.ProfileListener;
import com.fenrera.solmeria.service.profile.ProfileSummary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import java8.util.Optional;

/**
 * Binder that forwards each call to the SolmeriaCore given at construction; apart from the profile
 * listener list it keeps no state of its own.
 */
public class DelegatingServiceBinder extends AbstractServiceBinder {

  static final String logTag = Tags.SERVICE_TAG + "." + DelegatingServiceBinder.class.getSimpleName();
  /**
   * Plain ArrayList with no locking; adds and removes from the caller's thread may overlap a
   * notify pass that iterates it on the background task thread.
   */
  private final ArrayList<ProfileListener> listeners = new ArrayList<>();
  @NonNull
  private final SolmeriaCore serviceCore;

  /**
   * The core is held for the binder's whole life and every method dereferences it without a check.
   */
  public DelegatingServiceBinder(@NonNull SolmeriaCore serviceCore) {
    this.serviceCore = serviceCore;
  }

  @Override
  public void register(@NonNull String path, @NonNull String type, @NonNull String name) {
    serviceCore.register(path, type, name);
  }

  @Override
  public void login(@NonNull String path, @NonNull String value) {
    serviceCore.login(path, value);
  }

  @Override
  public void logout() {
    serviceCore.logout();
  }

  @Override
  public void changePassword(@NonNull String title, @NonNull String value) {
    serviceCore.changePassword(title, value);
  }

  @Override
  public void loginWithToken(@NonNull String token) {
    serviceCore.loginWithToken(token);
  }

  @Override
  public void setOption(@NonNull String path, @NonNull String value) {
    serviceCore.setOption(path, value);
  }

  @Override
  public void reconnect() {
    serviceCore.reconnect();
  }

  @Override
  public void cancelLogin() {
    serviceCore.cancelLogin();
  }

  @Override
  public String getLoginName() {
    return serviceCore.getLoginName();
  }

  @Override
  public String getUserName() {
    // Reads through getAccount() on every call, so the name comes from whatever account the core
    // holds at that moment.
    return serviceCore.getAccount().getUserName();
  }

  @Override
  public d.d_2<String> observeUserName() {
    return serviceCore.getAccount().observeUserName();
  }

  @Override
  public UserProfile.UserFlags getUserFlags() {
    return serviceCore.getUserFlags();
  }

  @Override
  @NonNull
  public ConnectionState getConnectionState() {
    return serviceCore.getConnection().getState();
  }

  @NonNull
  @Override
  public d.d_2<ConnectionState> observeConnectionState() {
    return serviceCore.observeConnectionState();
  }

  @NonNull
  @Override
  public d.d_2<RegistrationState> observeRegistrationState() {
    return serviceCore.observeRegistrationState();
  }

  @NonNull
  @Override
  public d.d_2<LoginState> observeLoginState() {
    return serviceCore.observeLoginState();
  }

  @Override
  public UserList getUserList() {
    return serviceCore.getUserCache().getUserList();
  }

  @Override
  public String[] getContactNames() {
    // Copies the cache collection into a new array sized to it; an empty collection gives an empty
    // array.
    Collection<String> collection = serviceCore.getUserCache().getContactNames();
    return collection.toArray(new String[collection.size()]);
  }

  @Override
  public String[] getIgnoredNames() {
    // Same copy as for contacts, so callers get a snapshot that later cache changes do not touch.
    Collection<String> collection = serviceCore.getUserCache().getIgnoredNames();
    return collection.toArray(new String[collection.size()]);
  }

  @Override
  public void setStatusMessage(String value) {
    serviceCore.setStatusMessage(value);
  }

  @Override
  public void addProfileListener(ProfileListener listener) {
    // The add result is discarded; the same listener may be added twice and will then be notified
    // twice per gift.
    if (listeners.add(listener)) ;
  }

  // Delivers the gift to every registered listener on the background task thread.
  public void notifyProfileListeners(final Gift gift) {
    // The task is only queued if BackgroundTaskManager has a running queue; with no acquired
    // client the gift is dropped without notice.
    BackgroundTaskManager.runTask(new ServiceTask() {
      @Override
      public void run() {
        // A listener added or removed while this loop runs can make the ArrayList iterator throw
        // ConcurrentModificationException.
        for (ProfileListener listener : listeners) {
          listener.onGiftReceived(gift);
        }
      }
    });
  }

  @Override
  public void removeProfileListener(ProfileListener listener) {
    // Removes only the first matching entry, so a listener added twice stays registered once.
    if (listeners.remove(listener)) ;
  }

  @Override
  public void refreshProfile() {
    serviceCore.refreshProfile();
  }

  @Override
  public void setStatus(int value) {
    serviceCore.setStatus(value);
  }

  @Override
  public String getStatusMessage() {
    return serviceCore.getStatusMessage();
  }

  @NonNull
  @Override
  public MembershipLevel getMembershipLevel() {
    return serviceCore.getMembershipLevel();
  }

  @Override
  public void setUserFlags(UserProfile.UserFlags flags) {
    serviceCore.setUserFlags(flags);
  }

  @Override
  public void setDisplayName(String name) {
    serviceCore.setDisplayName(name);
  }

  @Override
  public d.d_2<UserProfile> observeUser(@NonNull String name) {
    return serviceCore.getUserCache().observeUser(name);
  }

  @Override
  public void addContact(@NonNull String name) {
    serviceCore.getUserCache().addContact(name);
  }

  @Override
  public void removeContact(@NonNull String name) {
    serviceCore.getUserCache().removeContact(name);
  }

  @Override
  public void ignoreUser(@NonNull String name) {
    serviceCore.getUserCache().ignoreUser(name);
  }

  @Override
  public void unignoreUser(@NonNull String name) {
    serviceCore.getUserCache().unignoreUser(name);
  }

  @Override
  public void requestUserProfile(@NonNull String name) {
    serviceCore.getUserCache().requestUserProfile(name);
  }

  @Override
  public d.d_2<SetUserAliasResult> setUserAlias(String alias) {
    return serviceCore.setUserAlias(alias);
  }

  @NonNull
  @Override
  public d.d_2<StickerPreview> observeStickerPreview(@NonNull String path) {
    return serviceCore.observeStickerPreview(path);
  }

  @NonNull
  @Override
  public d.d_2<Long> observeUnreadCount() {
    return serviceCore.observeUnreadCount();
  }

  @Override
  public void startSession() {
    serviceCore.startSession();
  }

  @Override
  public void joinRoom(long timestamp) {
    serviceCore.joinRoom(timestamp);
  }

  @Override
  public void stopSession() {
    serviceCore.stopSession();
  }

  @Override
  public void leaveRoom(long timestamp) {
    serviceCore.leaveRoom(timestamp);
  }

  @NonNull
  @Override
  public List<String> getRecentNames() {
    return serviceCore.getRecentNames();
  }

  @Override
  public void setPreferences(@NonNull HashMap<String, ArrayList<String>> map) {
    // The map is handed straight to the core; changes the caller makes to it afterwards are not
    // isolated here.
    serviceCore.setPreferences(map);

  }


  @Override
  public void setVolume(int value) {
    serviceCore.setVolume(value);
  }

  @NonNull
  @Override
  public d.d_2<List<StickerMessage>> observeStickerMessages() {
    return serviceCore.observeStickerMessages();
  }

  @Override
  public boolean isConnected() {
    return serviceCore.isConnected();
  }

  @NonNull
  @Override
  public d.d_2<Optional<List<CoinPack>>> observeCoinPacks() {
    return serviceCore.observeCoinPacks();
  }

  @NonNull
  @Override
  public d.d_2<Boolean> updatePersonalDetails(@NonNull PersonalDetails details) {
    return serviceCore.updatePersonalDetails(details);
  }

  @NonNull
  @Override
  public d.d_2<Boolean> updateBirthDateAndGender(@NonNull Date birthDate, @NonNull Gender gender) {
    return serviceCore.updateBirthDateAndGender(birthDate, gender);
  }

  @NonNull
  @Override
  public d.d_2<Boolean> observeProfileComplete() {
    return serviceCore.observeProfileComplete();
  }

  @NonNull
  @Override
  public String getProfileText() {
    return serviceCore.getProfileText();
  }

  @NonNull
  @Override
  public d.d_2<Boolean> observeVerified() {
    return serviceCore.observeVerified();
  }

  @Override
  public void setUserSetting(@NonNull String name, @NonNull String value) {
    serviceCore.setUserSetting(name, value);
  }

  @Override
  public d.d_2<String> observeAvatarUrl(@NonNull String id) {
    return serviceCore.observeAvatarUrl(id);
  }

  @Override
  public void setVisible(boolean visible) {
    serviceCore.setVisible(visible);
  }

  @Override
  public d.d_2<Long> observeCoinBalance() {
    return serviceCore.getAccount().observeCoinBalance();
  }

  @NonNull
  @Override
  public d.d_2<List<GiftNotification>> observeGiftNotifications() {
    return serviceCore.observeGiftNotifications();
  }

  @NonNull
  @Override
  public d.d_2<GiveGiftResult> giveGift(long id, boolean anonymous, String recipient, String sender, boolean isGroup) {
    return serviceCore.giveGift(id, anonymous, recipient, sender, isGroup);
  }

  @NonNull
  @Override
  public d.d_2<BuyStickerResult> buySticker(long id, int version, @Nullable String path, boolean isGroup) {
    // The path may be null here, matching the Nullable annotation on this override.
    return serviceCore.buySticker(id, version, path, isGroup);
  }

  @NonNull
  @Override
  public d.d_2<Optional<List<ShopItem>>> observeShopItems() {
    return serviceCore.observeShopItems();
  }

  @NonNull
  @Override
  public d.d_2<ShopItem> observeShopItem(long id) {
    return serviceCore.observeShopItem(id);
  }

  @NonNull
  @Override
  public d.d_2<UserProfile> observeUserProfile(@NonNull String path) {
    return serviceCore.getUserCache().observeUserProfile(path);
  }

  @NonNull
  @Override
  public d.d_2<UserProfile> observeOwnProfile() {
    return serviceCore.getAccount().observeProfile();
  }

  @NonNull
  @Override
  public d.d_2<Boolean> addFriend(@NonNull String path) {
    return serviceCore.addFriend(path);
  }

  @NonNull
  @Override
  public d.d_2<Boolean> removeFriend(@NonNull String path) {
    return serviceCore.removeFriend(path);
  }

  @NonNull
  @Override
  public d.d_2<Boolean> acceptFriend(@NonNull String path) {
    return serviceCore.acceptFriend(path);
  }

  @NonNull
  @Override
  public d.d_2<List<UserProfile>> observeFriends() {
    return serviceCore.observeFriends();
  }

  @NonNull
  @Override
  public d.d_2<List<String>> observeOnlineNames() {
    return serviceCore.observeOnlineNames();
  }

  @NonNull
  @Override
  public d.d_2<List<String>> observeOfflineNames() {
    return serviceCore.observeOfflineNames();
  }

  @Override
  public void setCurrentUser(long path) {
    serviceCore.setCurrentUser(path);
  }

  @Override
  public boolean isCurrentUser(@Nullable String name) {
    return serviceCore.getAccount().isCurrentUser(name);
  }

  /**
   * The id is passed on as a boxed Long and may be null.
   */
  @Nullable
  @Override
  public UserProfile findUserById(@Nullable Long id) {
    return serviceCore.getUserCache().findUserById(id);
  }

  @Nullable
  @Override
  public UserProfile findUserByName(@NonNull String name) {
    return serviceCore.getUserCache().findUserByName(name);
  }

  @NonNull
  @Override
  public d.d_2<List<UserInfo>> observeUserInfoList() {
    return serviceCore.observeUserInfoList();
  }

  @NonNull
  @Override
  public d.d_2<Optional<List<ItemGroup>>> observeItemGroups() {
    return serviceCore.observeItemGroups();
  }

  @NonNull
  @Override
  public d.d_2<Product> observeProduct(long id) {
    return serviceCore.observeProduct(id);
  }

  @NonNull
  @Override
  public d.d_2<MembershipLevel> observeMembershipLevel() {
    return serviceCore.observeMembershipLevel();
  }

  @Nullable
  @Override
  public String getActiveConversation() {
    return serviceCore.getActiveConversation();
  }

  @NonNull
  @Override
  public d.d_2<String> observeActiveConversation() {
    return serviceCore.observeActiveConversation();
  }

  @NonNull
  @Override
  public d.d_2<List<Conversation>> observeConversations() {
    return serviceCore.observeConversations();
  }

  @NonNull
  @Override
  public d.d_2<List<ChatMessage>> observeChatMessages() {
    return serviceCore.observeChatMessages();
  }

  @Override
  public void sendMessage(@NonNull String path, @NonNull MessageBody body) {
    serviceCore.sendMessage(path, body);
  }

  @Override
  public void setNotificationMode(int value) {
    serviceCore.setNotificationMode(value);
  }

  @Override
  public void setPrivacyMode(int value) {
    serviceCore.setPrivacyMode(value);
  }

  @Override
  public void setStatusImage(@Nullable String value) {
    serviceCore.setStatusImage(value);
  }

  @Override
  public void setCoverImage(@Nullable String value) {
    serviceCore.setCoverImage(value);
  }

  @Override
  public void refreshRoomBrowser() {
    // Room browser calls go through getRoomBrowser() each time rather than a cached reference.
    serviceCore.getRoomBrowser().refresh();
  }

  @NonNull
  @Override
  public d.d_2<Long> observeServerTime() {
    return serviceCore.observeServerTime();
  }

  @NonNull
  @Override
  public d.d_2<List<String>> observeFavoriteRooms() {
    return serviceCore.getRoomBrowser().observeFavoriteRooms();
  }

  @NonNull
  @Override
  public d.d_2<Boolean> observeRoomBrowserLoading() {
    return serviceCore.getRoomBrowser().observeLoading();
  }

  @NonNull
  @Override
  public d.d_2<Optional<List<ContactGroup>>> observeRoomGroups() {
    return serviceCore.getRoomBrowser().observeGroups();
  }

  @NonNull
  @Override
  public d.d_2<List<ContactGroup>> observeCachedRoomGroups() {
    return serviceCore.getRoomBrowser().observeCachedGroups();
  }

  @Override
  public void addFavoriteRoom(@NonNull String name) {
    serviceCore.getRoomBrowser().addFavoriteRoom(name);
  }

  @Override
  public void removeFavoriteRoom(@NonNull String name) {
    serviceCore.getRoomBrowser().removeFavoriteRoom(name);
  }

  @Override
  public boolean isRoomBrowserLoaded() {
    return serviceCore.getRoomBrowser().isLoaded();
  }

  @Override
  public boolean isCategoryEnabled(@NonNull RoomCategory category) {
    return serviceCore.getRoomBrowser().isCategoryEnabled(category);
  }

  @NonNull
  @Override
  public String getCategoryTitle(int index) {
    return serviceCore.getRoomBrowser().getCategoryTitle(index);
  }

  @NonNull
  @Override
  public d.d_2<Optional<StickerSetInfo>> observeStickerSet(@NonNull String name) {
    return serviceCore.getStickers().observeStickerSet(name);
  }

  @NonNull
  @Override
  public d.d_2<ProfileSummary> observeProfileSummary() {
    return serviceCore.getAccount().observeProfileSummary();
  }

  @NonNull
  @Override
  public d.d_2<List<SubscriptionInfo>> observeSubscriptions() {
    return serviceCore.observeSubscriptions();
  }

  @Nullable
  @Override
  public String getSubscriptionId() {
    return serviceCore.getSubscriptionId();
  }

  @Override
  public boolean hasSubscription() {
    return serviceCore.hasSubscription();
  }

  @Override
  public void restorePurchases() {
    serviceCore.restorePurchases();
  }

  @NonNull
  @Override
  public List<String> getProductIds() {
    return serviceCore.getProductIds();
  }

  @Override
  public void refreshPurchases() {
    serviceCore.refreshPurchases();
  }
}
