/*
 * Implements the service contract by mapping each method onto SolmeriaCore or an object it hands
 * out. The session covers the own profile, alias and server time; the contact list covers users,
 * friends and blocks; the user list store covers the room browser; and the profile repository
 * covers sticker sets. Beyond forwarding, it builds the contact and ignored name arrays and keeps
 * the profile listener list. add and remove fill that list, and notifyProfileListeners reads it to
 * hand each Gift to every listener through BackgroundTaskManager.
 */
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
import com.fenrera.solmeria.common.struct.StickerSetInfo2;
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
   * Plain ArrayList guarded by its own monitor; a notify pass on the background task thread
   * iterates a copy taken under that lock.
   */
  private final ArrayList<ProfileListener> listeners = new ArrayList<>();
  /**
   * Set once in the constructor and read by every method, so a binder stays tied to one core.
   */
  @NonNull
  private final SolmeriaCore serviceCore;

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
  public void registerWithFacebook(@NonNull String title, @NonNull String value) {
    serviceCore.registerWithFacebook(title, value);
  }

  @Override
  public void loginWithFacebook(@NonNull String token) {
    serviceCore.loginWithFacebook(token);
  }

  @Override
  public void loginWithAccount(@NonNull String path, @NonNull String value) {
    serviceCore.loginWithAccount(path, value);
  }

  @Override
  public void reconnect() {
    serviceCore.reconnect();
  }

  @Override
  public void cancelRegistration() {
    serviceCore.cancelRegistration();
  }

  /**
   * Reads the core's saved login, a different source from getUserName, which asks the core for its
   * user name.
   */
  @Override
  public String getLoginName() {
    return serviceCore.getSavedLogin();
  }

  @Override
  public String getUserName() {
    return serviceCore.getUserName();
  }

  @Override
  public rx.Observable<String> observeUserName() {
    return serviceCore.getSession().observeAlias();
  }

  @Override
  public UserProfile.UserFlags getUserFlags() {
    return serviceCore.getUserFlags();
  }

  @Override
  @NonNull
  public ConnectionState getConnectionState() {
    return serviceCore.getConnectionState();
  }

  @NonNull
  @Override
  public rx.Observable<ConnectionState> observeConnectionState() {
    return serviceCore.observeConnectionState();
  }

  @NonNull
  @Override
  public rx.Observable<RegistrationState> observeRegistrationState() {
    return serviceCore.observeRegistrationState();
  }

  @NonNull
  @Override
  public rx.Observable<LoginState> observeLoginState() {
    return serviceCore.observeLoginState();
  }

  /**
   * Returns the contact list's snapshot as given; getContactNames reads its names from the same
   * snapshot call.
   */
  @Override
  public UserList getUserList() {
    return serviceCore.getContactList().snapshot();
  }

  @Override
  public String[] getContactNames() {
    // The names of the contact entries, copied into a new array; no contacts give an empty array.
    Collection<String> collection = new ArrayList<>();
    for (UserProfile entry : serviceCore.getContactList().snapshot().getUsers()) {
      collection.add(entry.getName());
    }
    return collection.toArray(new String[collection.size()]);
  }

  /**
   * Copies the blocked-name collection into an array of the same size; an empty collection gives
   * an empty array.
   */
  @Override
  public String[] getIgnoredNames() {
    Collection<String> collection = serviceCore.getContactList().getBlockedNames();
    return collection.toArray(new String[collection.size()]);
  }

  @Override
  public void setStatusMessage(String value) {
    serviceCore.setStatusMessage(value);
  }

  @Override
  public void addProfileListener(ProfileListener listener) {
    // ArrayList keeps duplicates, so one listener added twice receives each gift twice.
    synchronized (listeners) { if (listeners.add(listener)) ; }
  }

  // Delivers the gift to every registered listener on the background task thread.
  public void notifyProfileListeners(final Gift gift) {
    // runTask queues without clearing pending work; when no client has acquired
    // BackgroundTaskManager, the task, and so this gift, is dropped.
    BackgroundTaskManager.runTask(new ServiceTask() {
      @Override
      public void run() {
        // Iterates a copy, so a listener added or removed meanwhile takes effect on the next pass.
        List<ProfileListener> snapshot;
        synchronized (listeners) { snapshot = new ArrayList<>(listeners); }
        for (ProfileListener listener : snapshot) {
          // Runs on the task thread, not the caller's; an exception thrown here ends this pass, so
          // the listeners after it in the copy get nothing.
          listener.onProfileChanged(gift);
        }
      }
    });
  }

  @Override
  public void removeProfileListener(ProfileListener listener) {
    // ArrayList.remove drops only the first equal entry, so a listener added twice stays
    // registered once.
    synchronized (listeners) { if (listeners.remove(listener)) ; }
  }

  @Override
  public void refreshProfile() {
    // The refreshed data comes back through observeOwnProfile, which reads the same session's
    // observeInfo.
    serviceCore.getSession().refreshInfo();
  }

  @Override
  public void setStatus(int value) {
    serviceCore.notifyStatus(value);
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
    // Forwards to the core's showUserNotice; getDisplayName reads the core's getDisplayName.
    serviceCore.showUserNotice(name);
  }

  @Override
  public rx.Observable<UserProfile> observeUser(@NonNull String name) {
    // addContact and requestUserProfile make this same fetchEntry call; only this method returns
    // the Observable to the caller.
    return serviceCore.getContactList().fetchEntry(name);
  }

  @Override
  public void addContact(@NonNull String name) {
    serviceCore.getContactList().fetchEntry(name);
  }

  @Override
  public void removeContact(@NonNull String name) {
    serviceCore.getContactList().removeEntry(name);
  }

  @Override
  public void addToVisibleList(@NonNull String name) {
    serviceCore.getContactList().addFriend(name);
  }

  @Override
  public void removeFromVisibleList(@NonNull String name) {
    serviceCore.getContactList().removeFriend(name);
  }

  @Override
  public boolean isInVisibleList(@NonNull String name) {
    return serviceCore.getContactList().isFriend(name);
  }

  @Override
  public void ignoreUser(@NonNull String name) {
    serviceCore.getContactList().addBlocked(name);
  }

  @Override
  public void unignoreUser(@NonNull String name) {
    serviceCore.getContactList().removeBlocked(name);
  }

  @Override
  public void requestUserProfile(@NonNull String name) {
    serviceCore.getContactList().fetchEntry(name);
  }

  @Override
  public rx.Observable<SetUserAliasResult> setUserAlias(String alias) {
    return serviceCore.setUserAlias(alias);
  }

  @NonNull
  @Override
  public rx.Observable<StickerPreview> uploadAvatar(@NonNull String path) {
    return serviceCore.uploadAvatar(path);
  }

  @NonNull
  @Override
  public rx.Observable<Long> observeUnreadCount() {
    return serviceCore.observeUnreadCount();
  }

  @Override
  public void clearSavedToken() {
    serviceCore.clearSavedToken();
  }

  @Override
  public void joinRoom(long timestamp) {
    // The value goes to downloadStickerPack; leaveRoom below hands its value to refreshGift.
    serviceCore.downloadStickerPack(timestamp);
  }

  @Override
  public void clearLoginError() {
    serviceCore.clearLoginError();
  }

  @Override
  public void leaveRoom(long timestamp) {
    serviceCore.refreshGift(timestamp);
  }

  @NonNull
  @Override
  public List<String> getRecentNames() {
    // The recent names are the core's saved logins list.
    return serviceCore.getSavedLogins();
  }

  @Override
  public void setUrlReplaces(@NonNull HashMap<String, ArrayList<String>> map) {
    serviceCore.setUrls(map);

  }


  @Override
  public void markStickerPackSeen(int value) {
    serviceCore.markStickerPackSeen(value);
  }

  @NonNull
  @Override
  public rx.Observable<List<StickerMessage>> observeStickerMessages() {
    return serviceCore.observeHistory();
  }

  @Override
  public boolean hasSavedToken() {
    return serviceCore.hasSavedToken();
  }

  @NonNull
  @Override
  public rx.Observable<Optional<List<CoinPack>>> observeCoinPacks() {
    return serviceCore.observeCoinPacks();
  }

  @NonNull
  @Override
  public rx.Observable<Boolean> updatePersonalDetails(@NonNull PersonalDetails details) {
    return serviceCore.updateProfile(details);
  }

  @NonNull
  @Override
  public rx.Observable<Boolean> updateBirthDateAndGender(@NonNull Date birthDate, @NonNull Gender gender) {
    return serviceCore.updateBirthday(birthDate, gender);
  }

  @NonNull
  @Override
  public rx.Observable<Boolean> observeNeedFinalizeRegistration() {
    return serviceCore.observeNeedFinalizeRegistration();
  }

  @NonNull
  @Override
  public String getDisplayName() {
    return serviceCore.getDisplayName();
  }

  @NonNull
  @Override
  public rx.Observable<Boolean> observePrivacy() {
    return serviceCore.observePrivacy();
  }

  @Override
  public void saveDraft(@NonNull String name, @NonNull String value) {
    serviceCore.saveDraft(name, value);
  }

  @Override
  public rx.Observable<String> loadDraft(@NonNull String id) {
    return serviceCore.loadDraft(id);
  }

  @Override
  public void setChatVisible(boolean visible) {
    serviceCore.setChatVisible(visible);
  }

  @Override
  public rx.Observable<Long> observeCoinBalance() {
    // The balance stream is the core's observeCredits.
    return serviceCore.observeCredits();
  }

  @NonNull
  @Override
  public rx.Observable<List<GiftNotification>> observeGiftNotifications() {
    return serviceCore.observeGifts();
  }

  @NonNull
  @Override
  public rx.Observable<GiveGiftResult> giveGift(long id, boolean anonymous, String recipient, String sender, boolean isGroup) {
    return serviceCore.giveGift(id, anonymous, recipient, sender, isGroup);
  }

  @NonNull
  @Override
  public rx.Observable<BuyStickerResult> buySticker(long id, int version, @Nullable String path, boolean isGroup) {
    // Accepts a null path here and passes it on to SolmeriaCore.buySticker unchanged.
    return serviceCore.buySticker(id, version, path, isGroup);
  }

  @NonNull
  @Override
  public rx.Observable<Optional<List<ShopItem>>> observeShopItems() {
    return serviceCore.observeShopItems();
  }

  @NonNull
  @Override
  public rx.Observable<ShopItem> observeShopItem(long id) {
    return serviceCore.getShopItem(id);
  }

  @NonNull
  @Override
  public rx.Observable<UserProfile> observeUserProfile(@NonNull String path) {
    // Uses requestEntry on the contact list, while observeUser uses fetchEntry.
    return serviceCore.getContactList().requestEntry(path);
  }

  @NonNull
  @Override
  public rx.Observable<UserProfile> observeOwnProfile() {
    return serviceCore.getSession().observeInfo();
  }

  @NonNull
  @Override
  public rx.Observable<Boolean> addFriend(@NonNull String path) {
    return serviceCore.addFriend(path);
  }

  @NonNull
  @Override
  public rx.Observable<Boolean> observeInVisibleList(@NonNull String path) {
    return serviceCore.observeInVisibleList(path);
  }

  @NonNull
  @Override
  public rx.Observable<Boolean> observeBlocked(@NonNull String path) {
    return serviceCore.observeBlocked(path);
  }

  @NonNull
  @Override
  public rx.Observable<List<UserProfile>> observeFriends() {
    // The friends stream comes from the core's observeContacts, not from the contact list object.
    return serviceCore.observeContacts();
  }

  @NonNull
  @Override
  public rx.Observable<List<String>> observeFriendNames() {
    return serviceCore.observeFriendNames();
  }

  @NonNull
  @Override
  public rx.Observable<List<String>> observeBlockedNames() {
    return serviceCore.observeBlockedNames();
  }

  @Override
  public void markGiftRead(long giftId) {
    serviceCore.markGiftRead(giftId);
  }

  @Override
  public boolean isCurrentUser(@Nullable String name) {
    return serviceCore.getSession().matchesName(name);
  }

  @Nullable
  @Override
  public UserProfile findUserById(@Nullable Long id) {
    // A null id is passed straight to findEntryById.
    return serviceCore.getContactList().findEntryById(id);
  }

  @Nullable
  @Override
  public UserProfile findUserByName(@NonNull String name) {
    return serviceCore.getContactList().findEntry(name);
  }

  @NonNull
  @Override
  public rx.Observable<List<UserInfo>> observeUserInfoList() {
    // Maps onto observeOffers, and the next two methods map onto observeProducts and
    // getStickerPack.
    return serviceCore.observeOffers();
  }

  @NonNull
  @Override
  public rx.Observable<Optional<List<ItemGroup>>> observeItemGroups() {
    return serviceCore.observeProducts();
  }

  @NonNull
  @Override
  public rx.Observable<Product> observeProduct(long id) {
    return serviceCore.getStickerPack(id);
  }

  @NonNull
  @Override
  public rx.Observable<MembershipLevel> observeMembershipLevel() {
    return serviceCore.observeMembershipLevel();
  }

  @Nullable
  @Override
  public String getActiveConversation() {
    return serviceCore.getActiveChat();
  }

  @NonNull
  @Override
  public rx.Observable<String> observeActiveConversation() {
    return serviceCore.observeActiveChat();
  }

  @NonNull
  @Override
  public rx.Observable<List<Conversation>> observeConversations() {
    return serviceCore.observeConversations();
  }

  @NonNull
  @Override
  public rx.Observable<List<ChatMessage>> observeChatMessages() {
    return serviceCore.observeMessages();
  }

  @Override
  public void sendMessage(@NonNull String path, @NonNull MessageBody body) {
    serviceCore.sendMessage(path, body);
  }

  @Override
  public void retryMessage(int value) {
    serviceCore.retryMessage(value);
  }

  @Override
  public void markPrivacyRejected(int value) {
    serviceCore.markPrivacyRejected(value);
  }

  @Override
  public void selectChat(@Nullable String value) {
    serviceCore.selectChat(value);
  }

  @Override
  public void closeChat(@Nullable String value) {
    serviceCore.closeChat(value);
  }

  @Override
  public void refreshRoomBrowser() {
    // The room-browser methods below use the core's user list store; observeServerTime, placed
    // among them, reads the session instead.
    serviceCore.getUserListStore().refresh();
  }

  @NonNull
  @Override
  public rx.Observable<Long> observeServerTime() {
    return serviceCore.getSession().observeTicketTime();
  }

  @NonNull
  @Override
  public rx.Observable<List<String>> observeSearchSuggestions() {
    return serviceCore.getUserListStore().getChannelNames();
  }

  @NonNull
  @Override
  public rx.Observable<Boolean> observeRoomBrowserLoading() {
    return serviceCore.getUserListStore().getChangedFlag();
  }

  @NonNull
  @Override
  public rx.Observable<Optional<List<ContactGroup>>> observeRoomGroups() {
    return serviceCore.getUserListStore().getUsersOptional();
  }

  @NonNull
  @Override
  public rx.Observable<List<ContactGroup>> observeCachedRoomGroups() {
    return serviceCore.getUserListStore().getUsers();
  }

  @Override
  public void requestSearchSuggestions(@NonNull String name) {
    // DelegatingServiceStatusBinder.setSessionToken makes the same setCurrentChannel call.
    serviceCore.getUserListStore().setCurrentChannel(name);
  }

  @Override
  public void searchRooms(@NonNull String name) {
    serviceCore.getUserListStore().searchRooms(name);
  }

  @Override
  public boolean refreshRoomBrowserIfNeeded() {
    // Returns the store's isRefreshNeeded answer unchanged.
    return serviceCore.getUserListStore().isRefreshNeeded();
  }

  @Override
  public boolean loadMoreRooms(@NonNull RoomCategory category) {
    return serviceCore.getUserListStore().loadMoreRooms(category);
  }

  @NonNull
  @Override
  public String getCategoryTitle(int index) {
    return serviceCore.getUserListStore().findNameById(index);
  }

  @NonNull
  @Override
  public rx.Observable<Optional<StickerSetInfo2>> observeStickerSet(@NonNull String name) {
    // Sticker-set info comes from the profile repository, keyed by name.
    return serviceCore.getProfileRepository().observe(name);
  }

  @NonNull
  @Override
  public rx.Observable<com.fenrera.solmeria.service.profile.UserInfo> observeProfileSummary() {
    return serviceCore.getSession().observeSavedProfile();
  }

  @NonNull
  @Override
  public rx.Observable<List<SubscriptionInfo>> observeSubscriptions() {
    // Backed by the core's observeStickerPacks, and refreshPurchases below calls refreshStickers.
    return serviceCore.observeStickerPacks();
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
  public List<String> getBlobHosts() {
    return serviceCore.getUrls();
  }

  @Override
  public void refreshPurchases() {
    serviceCore.refreshStickers();
  }

  @Override
  public void requestPushToken() {
    serviceCore.requestPushToken();
  }

  @Override
  public void clearUser(@Nullable String name) {
    serviceCore.clearUser(name);
  }
}
