/*
 * Defines the main service contract apart from calls and status: registration and login, the own
 * profile and other users, contact, friend and block lists, conversations and drafts, the room
 * browser, and the shop with coins, gifts and stickers. Several values come in two forms, a
 * synchronous getter for the current value and an rx.Observable that follows changes, for example
 * getConnectionState with observeConnectionState and getActiveConversation with
 * observeActiveConversation. Actions return void, or an Observable that carries their outcome. The
 * class holds no fields; DelegatingServiceBinder implements it by forwarding to SolmeriaCore.
 */
package com.fenrera.solmeria.service;

import android.os.Binder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.roombrowser.categories.RoomCategory;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import java8.util.Optional;

public abstract class AbstractServiceBinder extends Binder {

  @NonNull
  public abstract rx.Observable<Boolean> observePrivacy();

  public abstract rx.Observable<Long> observeCoinBalance();

  @NonNull
  public abstract rx.Observable<List<GiftNotification>> observeGiftNotifications();

  /**
   * The Optional inside the stream lets an absent value be told apart from an empty list;
   * observeItemGroups, observeRoomGroups and observeCoinPacks use the same shape.
   */
  @NonNull
  public abstract rx.Observable<Optional<List<ShopItem>>> observeShopItems();

  @NonNull
  public abstract rx.Observable<UserProfile> observeOwnProfile();

  @NonNull
  public abstract rx.Observable<List<UserProfile>> observeFriends();

  @NonNull
  public abstract rx.Observable<List<String>> observeFriendNames();

  @NonNull
  public abstract rx.Observable<List<String>> observeBlockedNames();

  @NonNull
  public abstract rx.Observable<List<UserInfo>> observeUserInfoList();

  @NonNull
  public abstract rx.Observable<Optional<List<ItemGroup>>> observeItemGroups();

  @NonNull
  public abstract rx.Observable<MembershipLevel> observeMembershipLevel();

  @NonNull
  public abstract rx.Observable<List<Conversation>> observeConversations();

  @NonNull
  public abstract rx.Observable<List<ChatMessage>> observeChatMessages();

  @Nullable
  public abstract String getActiveConversation();

  @NonNull
  public abstract rx.Observable<String> observeActiveConversation();

  public abstract void refreshRoomBrowser();

  @NonNull
  public abstract rx.Observable<Long> observeServerTime();

  @NonNull
  public abstract rx.Observable<List<String>> observeSearchSuggestions();

  @NonNull
  public abstract rx.Observable<Boolean> observeRoomBrowserLoading();

  /**
   * The Optional form; observeCachedRoomGroups gives plain lists, and in the delegate both come
   * from the same user list store, through getUsersOptional and getUsers.
   */
  @NonNull
  public abstract rx.Observable<Optional<List<ContactGroup>>> observeRoomGroups();

  @NonNull
  public abstract rx.Observable<List<ContactGroup>> observeCachedRoomGroups();

  /**
   * Returns a boolean; the delegate passes back the store's isRefreshNeeded answer.
   */
  public abstract boolean refreshRoomBrowserIfNeeded();

  @NonNull
  public abstract rx.Observable<com.fenrera.solmeria.service.profile.UserInfo> observeProfileSummary();

  @NonNull
  public abstract rx.Observable<List<SubscriptionInfo>> observeSubscriptions();

  @Nullable
  public abstract String getSubscriptionId();

  public abstract boolean hasSubscription();

  /**
   * Accepts a null id and may return null, while findUserByName requires a non-null name.
   */
  @Nullable
  public abstract UserProfile findUserById(@Nullable Long id);

  @NonNull
  public abstract rx.Observable<BuyStickerResult> buySticker(long id, int version, String path, boolean isGroup);

  @NonNull
  public abstract rx.Observable<GiveGiftResult> giveGift(
      long id, boolean anonymous, String recipient, String sender, boolean isGroup);

  @NonNull
  public abstract rx.Observable<Boolean> updatePersonalDetails(@NonNull PersonalDetails details);

  @NonNull
  public abstract rx.Observable<Boolean> updateBirthDateAndGender(@NonNull Date birthDate, @NonNull Gender gender);

  public abstract void logout();

  public abstract void setStatus(int value);

  /**
   * In DelegatingServiceBinder this long goes to SolmeriaCore.downloadStickerPack, and leaveRoom's
   * value goes to refreshGift.
   */
  public abstract void joinRoom(long timestamp);

  public abstract void setUserFlags(UserProfile.UserFlags flags);

  public abstract void addProfileListener(ProfileListener listener);

  /**
   * One of three login entry points, with login and loginWithAccount; progress for all of them is
   * read through observeLoginState.
   */
  public abstract void loginWithFacebook(@NonNull String token);

  public abstract void sendMessage(@NonNull String path, @NonNull MessageBody body);

  public abstract void login(@NonNull String path, @NonNull String value);

  /**
   * Registration progress is reported through observeRegistrationState, and cancelRegistration
   * stops it.
   */
  public abstract void register(@NonNull String path, @NonNull String type, @NonNull String name);

  /**
   * The delegate hands this map to SolmeriaCore.setUrls, and getBlobHosts later returns the core's
   * getUrls list.
   */
  public abstract void setUrlReplaces(@NonNull HashMap<String, ArrayList<String>> map);

  public abstract void setChatVisible(boolean visible);

  public abstract boolean loadMoreRooms(@NonNull RoomCategory category);

  public abstract void restorePurchases();

  @NonNull
  public abstract List<String> getBlobHosts();

  public abstract void refreshPurchases();

  /**
   * Asks the server for an auth token; it arrives as an event with id 6.
   */
  public abstract void requestPushToken();

  /**
   * Drops the private call state and the stored chat history of the user.
   */
  public abstract void clearUser(@Nullable String name);

  public abstract void reconnect();

  public abstract void markStickerPackSeen(int value);

  public abstract void leaveRoom(long timestamp);

  public abstract void removeProfileListener(ProfileListener listener);

  public abstract void setStatusMessage(String value);

  public abstract void registerWithFacebook(@NonNull String title, @NonNull String value);

  @NonNull
  public abstract rx.Observable<ShopItem> observeShopItem(long id);

  public abstract void cancelRegistration();

  public abstract void retryMessage(int value);

  public abstract void setDisplayName(String name);

  public abstract void loginWithAccount(@NonNull String path, @NonNull String value);

  public abstract rx.Observable<UserProfile> observeUser(@NonNull String name);

  public abstract String getLoginName();

  public abstract void markPrivacyRejected(int value);

  public abstract void markGiftRead(long giftId);

  public abstract void saveDraft(@NonNull String name, @NonNull String value);

  @NonNull
  public abstract rx.Observable<Product> observeProduct(long id);

  public abstract String getUserName();

  /**
   * Looks the title up by index through the store's findNameById and is declared non-null.
   */
  @NonNull
  public abstract String getCategoryTitle(int index);

  public abstract void addContact(@NonNull String name);

  public abstract rx.Observable<String> observeUserName();

  public abstract void removeContact(@NonNull String name);

  /**
   * The visible list maps onto the contact list's friend set: this method, removeFromVisibleList
   * and isInVisibleList use addFriend, removeFriend and isFriend.
   */
  public abstract void addToVisibleList(@NonNull String name);

  public abstract void removeFromVisibleList(@NonNull String name);

  public abstract boolean isInVisibleList(@NonNull String name);

  public abstract UserProfile.UserFlags getUserFlags();

  /**
   * Ignoring maps onto the contact list's blocked set; getIgnoredNames and observeBlockedNames
   * read it back.
   */
  public abstract void ignoreUser(@NonNull String name);

  @NonNull
  public abstract ConnectionState getConnectionState();

  public abstract void unignoreUser(@NonNull String name);

  @NonNull
  public abstract rx.Observable<ConnectionState> observeConnectionState();

  public abstract void requestUserProfile(@NonNull String name);

  @NonNull
  public abstract rx.Observable<RegistrationState> observeRegistrationState();

  /**
   * Returns the outcome as an Observable; the alias itself is followed through observeUserName,
   * which the delegate takes from the session's alias stream.
   */
  public abstract rx.Observable<SetUserAliasResult> setUserAlias(String alias);

  @NonNull
  public abstract rx.Observable<LoginState> observeLoginState();

  @NonNull
  public abstract rx.Observable<StickerPreview> uploadAvatar(@NonNull String path);

  public abstract UserList getUserList();

  @NonNull
  public abstract rx.Observable<String> loadDraft(@NonNull String id);

  @NonNull
  public abstract rx.Observable<UserProfile> observeUserProfile(@NonNull String path);

  /**
   * Each call builds a new array, and no contacts give an empty one.
   */
  public abstract String[] getContactNames();

  @NonNull
  public abstract rx.Observable<Boolean> addFriend(@NonNull String path);

  public abstract String[] getIgnoredNames();

  @NonNull
  public abstract rx.Observable<Boolean> observeInVisibleList(@NonNull String path);

  public abstract void refreshProfile();

  @NonNull
  public abstract rx.Observable<Boolean> observeBlocked(@NonNull String path);

  public abstract String getStatusMessage();

  @NonNull
  public abstract MembershipLevel getMembershipLevel();

  /**
   * Accepts null; the delegate passes the name as is to the session's matchesName.
   */
  public abstract boolean isCurrentUser(@Nullable String name);

  @Nullable
  public abstract UserProfile findUserByName(@NonNull String name);

  @NonNull
  public abstract rx.Observable<Long> observeUnreadCount();

  /**
   * Pairs with hasSavedToken, and both forward to the core's token methods of the same names.
   */
  public abstract void clearSavedToken();

  /**
   * Accepts null, as closeChat does; the value goes to the core unchanged.
   */
  public abstract void selectChat(@Nullable String value);

  public abstract void clearLoginError();

  public abstract void closeChat(@Nullable String value);

  @NonNull
  public abstract List<String> getRecentNames();

  /**
   * Sets the store's current channel; the resulting names arrive through observeSearchSuggestions.
   */
  public abstract void requestSearchSuggestions(@NonNull String name);

  @NonNull
  public abstract rx.Observable<List<StickerMessage>> observeStickerMessages();

  public abstract void searchRooms(@NonNull String name);

  @NonNull
  public abstract rx.Observable<Optional<StickerSetInfo2>> observeStickerSet(@NonNull String name);

  public abstract boolean hasSavedToken();

  @NonNull
  public abstract rx.Observable<Optional<List<CoinPack>>> observeCoinPacks();

  @NonNull
  public abstract rx.Observable<Boolean> observeNeedFinalizeRegistration();

  @NonNull
  public abstract String getDisplayName();

}
