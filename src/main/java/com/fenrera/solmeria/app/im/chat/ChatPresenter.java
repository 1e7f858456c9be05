/*
 * Drives one chat screen. It holds the current chat id and that chat's state (contact, blocked,
 * visible-list and call flags, display name), and turns user actions into calls on the room,
 * contact, account, media and session facades. setChatId is the entry point: it clears
 * subscriptions, closes the previous chat, selects the new one and calls onLoad and onRefresh. The
 * Rx streams subscribed there feed values back through the callback classes and the static access$
 * methods into private update methods, each of which stores its value and asks the view to
 * refresh. refreshScreen turns the stored state into ChatStateFlags for the view, and a null or
 * empty chat id makes nearly every public action do nothing.
 */
package com.fenrera.solmeria.app.im.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.session.SessionState;
import com.fenrera.solmeria.app.d.facade.AccountFacade;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.facade.MediaFacade;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.facade.RoomFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.im.call.CallInfo;
import com.fenrera.solmeria.app.im.call.CallInfoMapper;
import com.fenrera.solmeria.app.im.call.CallUiState;
import com.fenrera.solmeria.app.im.chat.actions.ChatLogItem;
import com.fenrera.solmeria.app.im.chat.actions.ChatLogItemFactory;
import com.fenrera.solmeria.app.storage.prefs.RunFlag;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.app.util.TextFilters;
import com.fenrera.solmeria.common.struct.NotificationFlags;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.chat.ChatMessage;
import com.fenrera.solmeria.service.chat.Conversation;
import com.fenrera.solmeria.service.chat.MessageBody;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Observable;
import rx.Scheduler;

import java.util.List;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ChatPresenter
extends BasePresenter {
  /**
   * True only while the chat id equals the fixed identifier tested in setChatId. Such a chat skips
   * all contact, call and draft streams, and refreshScreen offers it only forwarding.
   */
  private boolean anonymousGift = false;
  private boolean blocked = false;
  /**
   * Set from the profile's online state in updateUserInfo; refreshScreen offers a call only when
   * this is true and no call is running.
   */
  private boolean callable = false;
  @NonNull
  private CallInfo.State callState = CallInfo.State.NO_CALL;

  @Nullable
  private String chatId = null;

  @NonNull
  private String displayName = "";
  /**
   * inContacts, blocked and inVisibleList start false and are overwritten by the contact streams
   * subscribed in onLoad.
   */
  private boolean inContacts = false;
  private boolean inVisibleList = false;
  private final AccountFacade accountFacade;
  private final ContactFacade contactFacade;
  private final MediaFacade mediaFacade;
  private final ProfileFacade profileFacade;
  private final RoomFacade roomFacade;
  private final RoomSessionFacade roomSessionFacade;
  private final SessionState sessionState;
  private final ChatScreen view;

  /**
   * Only stores its collaborators; no chat is open until setChatId runs.
   */
  public ChatPresenter(@NonNull ChatScreen chatScreen, @NonNull ConnectionHub connectionHub, @NonNull Scheduler scheduler, @NonNull RoomFacade roomFacade, @NonNull ContactFacade contactFacade, @NonNull ProfileFacade profileFacade, @NonNull AccountFacade accountFacade, @NonNull MediaFacade mediaFacade, @NonNull SessionState sessionState, @NonNull RoomSessionFacade roomSessionFacade) {
    super(connectionHub, scheduler);
    this.view = chatScreen;
    this.roomFacade = roomFacade;
    this.contactFacade = contactFacade;
    this.profileFacade = profileFacade;
    this.accountFacade = accountFacade;
    this.mediaFacade = mediaFacade;
    this.sessionState = sessionState;
    this.roomSessionFacade = roomSessionFacade;
  }

  /**
   * Deletes the conversation, then sends the view back to the list; both callers check for an
   * empty id first.
   */
  private void deleteConversation(@NonNull String string) {
    this.roomFacade.deleteConversation(string);
    this.view.returnToList();
  }

  /**
   * The flag passed to the factory is the inverse of isTopTier: a top-tier level gives false, any
   * other level true. A new factory is built for each message.
   */
  private static ChatLogItem createChatItem(MembershipLevel membershipLevel, ChatMessage chatMessage) {
    return new ChatLogItemFactory().create(chatMessage, membershipLevel.isTopTier() ^ true);
  }

  @NonNull
  private CallUiState buildCallUiState(NotificationFlags notificationFlags) {
    CallUiState callUiState = new CallUiState();
    // Flag fields map to call controls: vibrate to mic mute, silent to video pause, no light to dyn
    // mute, badge to front camera.
    callUiState.setMicMuted(notificationFlags.vibrate);
    callUiState.setVideoPaused(notificationFlags.silent);
    callUiState.setDynMuted(!notificationFlags.light);
    callUiState.setFrontCamera(notificationFlags.badge);
    return callUiState;
  }

  /**
   * Maps every message to a ChatLogItem with the same level; the sequential stream keeps the
   * input's size and order, and no message is dropped.
   */
  private static List filterListForMember(List list, MembershipLevel membershipLevel) {
    return (List) StreamSupport.stream(list).map(ChatMemberMapper.create(membershipLevel)).collect(Collectors.toList());
  }

  @NonNull
  private Optional<CallInfo> findActiveCall(List<Conversation> list) {
    return StreamSupport.stream(list).filter(ChatSessionPredicate.create(this)).map(ConversationCallMapper.getInstance()).findFirst();
  }

  /**
   * This setter and the next two each store one contact stream value and ask the view to refresh,
   * so every emission redraws.
   */
  private void updateInContacts(Boolean value) {
    this.inContacts = value;
    this.view.refresh();
  }

  private void updateBlocked(Boolean value) {
    this.blocked = value;
    this.view.refresh();
  }

  private void updateInVisibleList(Boolean value) {
    this.inVisibleList = value;
    this.view.refresh();
  }

  /**
   * Case-insensitive, so a jid of "Bob" matches a chat id of "bob".
   */
  private boolean matchesChatId(Conversation conversation) {
    return conversation.getJid().equalsIgnoreCase(this.chatId);
  }

  /**
   * Sends the view the stored callState and displayName as they are at this moment, together with
   * the controls built from the flags.
   */
  private void pushCallInfo(NotificationFlags notificationFlags) {
    this.view.updateCallUi(this.buildCallUiState(notificationFlags), this.callState, this.displayName);
  }

  /**
   * A new CallInfoMapper per conversation turns its state and direction into a CallInfo.
   */
  private static CallInfo toCallItem(Conversation conversation) {
    return new CallInfoMapper().toCallInfo(conversation.getState(), conversation.getDirection());
  }

  /**
   * A found call always refreshes. With no match, the view refreshes only if the state was not
   * already NO_CALL, so a stream of lists without this chat redraws once and then stays quiet.
   */
  private void updateCallState(List list) {
    Optional<CallInfo> optional = this.findActiveCall(list);
    // With no matching conversation callState is reset to NO_CALL.
    if (optional.isPresent()) {
      this.callState = optional.get().getState();
      this.view.showCallInfo(optional.get(), this.displayName);
      this.view.refresh();
    } else if (this.callState != CallInfo.State.NO_CALL) {
      this.callState = CallInfo.State.NO_CALL;
      this.view.refresh();
    }
  }

  /**
   * A null profile disables calling and uses the chat id as the name. The view refreshes before
   * the title is set.
   */
  private void updateUserInfo(UserProfile userProfile) {
    if (userProfile == null) {
      this.displayName = this.chatId;
      this.callable = false;
    } else {
      this.displayName = userProfile.getDisplayName();
      // Calling is offered only when the user is online.
      this.callable = !userProfile.isOffline();
    }
    this.view.refresh();
    this.view.setTitle(this.displayName);
  }

  public void blockContact() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.contactFacade.blockContact(this.chatId);
    }
  }

  /**
   * Tracks the request with the contact found for this chat, then retries message l. The long is
   * narrowed to int, keeping only its low 32 bits: 4294967297 becomes 1.
   */
  public void breakPrivacy(long l) {
    if (!TextUtils.isEmpty(this.chatId)) {
      AnalyticsTracker.getInstance().trackPrivacyBreakRequest(this.contactFacade.findContact(this.chatId));
      this.roomFacade.retryMessage((int)l);
    }
  }

  public void answerCall() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.accountFacade.acceptCall(this.chatId);
    }
  }

  public void removeContact() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.contactFacade.removeContact(this.chatId);
    }
  }

  /**
   * This and enableListening only toggle chat visibility on the room facade, and unlike most
   * actions they run even with no chat id.
   */
  public void disableListening() {
    this.roomFacade.setChatVisible(false);
  }

  public void enableListening() {
    this.roomFacade.setChatVisible(true);
  }

  /**
   * Records the visible-list analytics event, then adds the current chat through addContact.
   */
  public void endCall() {
    if (!TextUtils.isEmpty(this.chatId)) {
      AnalyticsTracker.getInstance().trackAddToVisibleList();
      this.contactFacade.addContact(this.chatId);
    }
  }

  @Nullable
  public String getChatId() {
    return this.chatId;
  }

  /**
   * This and handleMessageRemoval only pass the message id and kind to the view, and only while a
   * chat is open; the kind may be null.
   */
  public void handleMessageAction(long messageId, @Nullable String messageKind) {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.view.showMessageAction(messageId, messageKind);
    }
  }

  public void handleMessageRemoval(long messageId, @Nullable String messageKind) {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.view.showMessageRemoval(messageId, messageKind);
    }
  }

  public void hideInput() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.view.hideInput();
    }
  }

  /**
   * Ends the account's current call, closes the room session, then calls hideInput, which checks
   * the chat id again.
   */
  public void endCallAndLeaveRoom() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.accountFacade.endCurrentCall();
      this.roomSessionFacade.closeSession();
      this.hideInput();
    }
  }

  @Override
  protected void loadIfStarted() {
    super.loadIfStarted();
    if (!TextUtils.isEmpty(this.chatId)) {
      // A started presenter selects the chat; a stopped one closes it.
      if (this.started) {
        this.roomFacade.selectChat(this.chatId);
      } else {
        this.roomFacade.closeChat(this.chatId);
      }
    }
  }

  public void muteChat() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.contactFacade.observeContact(this.chatId);
    }
  }

  /**
   * The message list is subscribed for every open chat, including the anonymous gift chat.
   * combineLatest emits only after messages and status have each emitted once, and then again on
   * each later value from either.
   */
  @Override
  protected void onLoad() {
    if (!TextUtils.isEmpty(this.chatId)) {
      Observable members = Observable.combineLatest(this.roomFacade.getMessages(), this.profileFacade.observeStatus(), ChatMemberListCombiner.getInstance());
      this.subscribe(members, ChatListConsumer.create(this.view));
      // The remaining six streams concern a real contact, so the anonymous gift chat skips them.
      if (!this.anonymousGift) {
        this.subscribe(this.contactFacade.observeOnline(this.chatId), ChatOnlineStateConsumer.create(this));
        this.subscribe(this.contactFacade.observeBlocked(this.chatId), ChatMutedStateConsumer.create(this));
        this.subscribe(this.contactFacade.observeInVisibleList(this.chatId), ChatHiddenStateConsumer.create(this));
        this.subscribe(this.contactFacade.observeContactDetails(this.chatId), MessageConsumer.create(this));
        this.subscribe(this.roomFacade.getConversations(), MessageListConsumer.create(this));
        Observable draft = this.roomFacade.observeDraft(this.chatId);
        this.subscribe(draft, DraftConsumer.create(this.view));
      }
    }
  }

  /**
   * Media settings are observed only for an open chat that is not the anonymous gift chat;
   * setChatId calls this right after onLoad.
   */
  @Override
  protected void onRefresh() {
    if (!TextUtils.isEmpty(this.chatId) && !this.anonymousGift) {
      this.subscribe(this.mediaFacade.observeMediaSettings(), RoomInfoConsumer.create(this));
    }
  }

  public void openDetails() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.view.openDetails(this.displayName);
    }
  }

  public void openProfile() {
    this.view.openProfile(this.displayName);
  }

  /**
   * Every flag starts false, so with no chat nothing is offered and the anonymous gift chat gets
   * only forwarding. Otherwise each contact state sets an opposite pair: inContacts true gives
   * canIgnore false and ignored true.
   */
  public void refreshScreen() {
    ChatStateFlags chatStateFlags = new ChatStateFlags();
    if (TextUtils.isEmpty(this.chatId)) {
      this.view.applyChatState(chatStateFlags);
      return;
    }
    chatStateFlags.setCanForward(true);
    if (this.anonymousGift) {
      this.view.applyChatState(chatStateFlags);
      return;
    }
    chatStateFlags.setCanIgnore(!this.inContacts);
    chatStateFlags.setIgnored(this.inContacts);
    chatStateFlags.setCanReport(!this.inVisibleList);
    chatStateFlags.setReported(this.inVisibleList);
    chatStateFlags.setCanBan(!this.blocked);
    chatStateFlags.setBanned(this.blocked);
    // Example: ESTABLISHED with callable true gives inCall true, canCall false and callEstablished
    // true. NO_CALL with callable true gives inCall false and canCall true.
    boolean inCall = this.callState != CallInfo.State.NO_CALL;
    chatStateFlags.setInCall(inCall);
    chatStateFlags.setCanCall(!inCall && this.callable);
    chatStateFlags.setCallEstablished(this.callState == CallInfo.State.ESTABLISHED);
    chatStateFlags.setCanCopy(true);
    chatStateFlags.setCanDelete(true);
    chatStateFlags.setCanEdit(true);
    chatStateFlags.setCanReply(true);
    this.view.applyChatState(chatStateFlags);
  }

  public void hangUpAndDeleteConversation() {
    if (!TextUtils.isEmpty(this.chatId)) {
      // Runs before deleteConversation, while chatId is still set.
      this.hangUp();
      this.deleteConversation(this.chatId);
    }
  }

  /**
   * Speaker and video are turned off, and the flag is started, only while the flag reports not
   * running. The chat reset happens either way.
   */
  public void resetChatFlags() {
    if (!TextUtils.isEmpty(this.chatId)) {
      RunFlag runFlag = this.sessionState.getFlagStore();
      if (!runFlag.isRunning()) {
        this.mediaFacade.setSpeakerEnabled(false);
        this.mediaFacade.setVideoEnabled(false);
        runFlag.start();
      }
      this.view.resetChat(this.chatId);
    }
  }

  /**
   * As in breakPrivacy, the long id is narrowed to int before the privacy request is marked
   * rejected.
   */
  public void declineBreakPrivacy(long l) {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.roomFacade.markPrivacyRejected((int)l);
    }
  }

  /**
   * The text is checked again after cleaning, so text that is empty once cleaned sends nothing and
   * tracks nothing.
   */
  public void sendMessage(@Nullable String string) {
    if (!TextUtils.isEmpty(this.chatId)) {
      string = TextFilters.cleanString(string);
      if (!TextUtils.isEmpty(string)) {
        // Limited presence blocks sending unless the chat is in contacts; then the upgrade prompt
        // appears instead.
        if (this.inContacts || !this.profileFacade.getPresence().isLimited()) {
          AnalyticsTracker.getInstance().trackMessageSent();
          this.roomFacade.sendMessage(this.chatId, new MessageBody(string));
        } else {
          this.view.showUpgradePrompt();
        }
      }
    }
  }

  /**
   * Only the second value is tracked; both go into the MessageBody in the same order.
   */
  public void sendSticker(long l, long l2) {
    if (!TextUtils.isEmpty(this.chatId)) {
      AnalyticsTracker.getInstance().trackStickerSentInConversation(l2);
      this.roomFacade.sendMessage(this.chatId, new MessageBody(l, l2));
    }
  }

  /**
   * Runs only on a change. An id equal to the current one, ignoring case, does nothing ("Alice"
   * then "alice"). A null argument always runs, even when the id is already null.
   */
  public void setChatId(@Nullable String string) {
    if (string == null || !string.equalsIgnoreCase(this.chatId)) {
      // Subscriptions are cleared before the old chat is closed and before onLoad subscribes again
      // for the new id.
      this.clearSubscriptions();
      if (!TextUtils.isEmpty(this.chatId)) {
        this.roomFacade.closeChat(this.chatId);
      }
      this.chatId = string;
      this.callState = CallInfo.State.NO_CALL;
      if (TextUtils.isEmpty(this.chatId)) {
        this.view.clearHeader();
        this.view.refresh();
        this.view.setTitle("");
      } else {
        this.roomFacade.selectChat(this.chatId);
        // Compared with a fixed identifier string. On the empty-id branch anonymousGift keeps its
        // previous value, but onLoad, onRefresh and refreshScreen all check for an empty id before
        // reading it.
        this.anonymousGift = "cdd2bd99-109e-4b4d-83eb-b53bf70c574c".equals(this.chatId);
        if (this.anonymousGift) {
          this.view.clearHeader();
          this.view.refresh();
          this.view.setTitle(this.view.getContext().getString(R.string.anonymous_gift_sender));
        } else {
          this.view.showChatControls();
        }
        // Called directly here, so switching chats subscribes and observes at once rather than
        // waiting for a lifecycle call.
        this.onLoad();
        this.onRefresh();
      }
    }
  }

  /**
   * The stored change-stranger setting is the inverse of doNotAskAnymore, so true stores false.
   * The session is reopened only after the setting is written.
   */
  public void confirmStrangerChange(boolean doNotAskAnymore) {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.contactFacade.observeContact(this.chatId);
      this.sessionState.getLoginStore().setChangeStranger(doNotAskAnymore ^ true);
      this.sessionState.reopenSession();
    }
  }

  /**
   * Checks only for null, so an empty chat id still saves a draft; the text goes to saveDraft
   * unchanged.
   */
  public void setNickname(@NonNull String string) {
    if (this.chatId != null) {
      this.roomFacade.saveDraft(this.chatId, string);
    }
  }

  public void showCallMenu() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.view.showCallMenu(this.chatId);
    }
  }

  public void showCallUi() {
    this.view.showCallUi();
  }

  public void showLoading() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.view.showLoading();
    }
  }

  /**
   * On phones the chat comes from the session's server name through setChatId; on tablets start
   * leaves the current chat as it is.
   */
  @Override
  public void start() {
    super.start();
    AnalyticsTracker.getInstance().trackConversationScreen();
    if (!AppUtils.isTablet(this.view.getContext())) {
      this.setChatId(this.sessionState.getServerName());
    }
  }

  public void unblockContact() {
    if (!TextUtils.isEmpty(this.chatId)) {
      AnalyticsTracker.getInstance().trackAddToBlockList();
      this.contactFacade.unblockContact(this.chatId);
    }
  }

  /**
   * Closing the chat and nulling the id means the next setChatId with a non-null id always runs
   * its full switch.
   */
  @Override
  public void stop() {
    super.stop();
    if (!TextUtils.isEmpty(this.chatId)) {
      this.roomFacade.closeChat(this.chatId);
      this.chatId = null;
    }
  }

  public void stopCall() {
    if (!TextUtils.isEmpty(this.chatId)) {
      this.contactFacade.muteContact(this.chatId);
    }
  }

  /**
   * Tracks the finished call, then ends the call for this chat id.
   */
  public void hangUp() {
    if (!TextUtils.isEmpty(this.chatId)) {
      AnalyticsTracker.getInstance().trackCallFinished();
      this.accountFacade.endCall(this.chatId);
    }
  }

  public void toggleSpeaker() {
    if (!TextUtils.isEmpty(this.chatId)) {
      // Flips the loudspeaker setting based on the current light flag: true becomes false.
      this.mediaFacade.setSpeakerOn(this.mediaFacade.getMediaSettings().light ^ true);
    }
  }

  /**
   * Compares the chat id with the current call peer name, ignoring case; a match shows a prompt
   * and keeps the conversation.
   */
  public void deleteConversationUnlessCallPeer() {
    if (!TextUtils.isEmpty(this.chatId)) {
      if (this.chatId.equalsIgnoreCase(this.accountFacade.getCallPeerName())) {
        this.view.showOwnChatPrompt();
      } else {
        this.deleteConversation(this.chatId);
      }
    }
  }

  /**
   * Echo cancellation is set before any check, so it changes even when a prompt stops the call.
   */
  public void placeCall(boolean echoEnabled) {
    boolean allowed = true;
    if (!TextUtils.isEmpty(this.chatId)) {
      this.mediaFacade.setEchoCancellationEnabled(echoEnabled);
      // A call already running shows the fullscreen prompt and stops before a new call starts.
      if (this.accountFacade.isCallActive()) {
        this.view.showFullscreenPrompt();
        return;
      }
      // The invite appears only when the room session is disconnected and has a room name.
      // Disconnected with a null name falls through and places the call.
      if (!this.roomSessionFacade.getConnectionStatus().isConnected() && this.roomSessionFacade.getRoomName() != null) {
        this.view.showSessionInvite(this.roomSessionFacade.getRoomName());
        return;
      }
      AnalyticsTracker.getInstance().trackCallInitiated();
      this.accountFacade.placeCall(this.chatId);
      // allowed becomes false only with limited presence and a chat not in contacts; the call is
      // then undone with the upgrade prompt.
      if (!(this.inContacts || !this.profileFacade.getPresence().isLimited())) {
        allowed = false;
      }
      if (!allowed) {
        this.accountFacade.endCall(this.chatId);
        this.view.showUpgradePrompt();
      }
    }
  }

  public void toggleMic() {
    if (!TextUtils.isEmpty(this.chatId)) {
      // Flips the mic: the vibrate flag is the muted mic.
      this.mediaFacade.setMicEnabled(this.mediaFacade.getMediaSettings().vibrate);
    }
  }

  /**
   * hide true passes null to the view in place of the display name.
   */
  public void toggleTyping(boolean hide) {
    if (!TextUtils.isEmpty(this.chatId)) {
      AnalyticsTracker.getInstance().trackTypingToggled();
      this.view.showTyping(hide ? null : this.displayName);
    }
  }

  // Accessors for the callback classes of this package.
  static CallInfo access$3000(Conversation conversation) {
    return toCallItem(conversation);
  }

  /**
   * Called by ChatMemberMapper for each message.
   */
  static ChatLogItem access$3200(MembershipLevel membershipLevel, ChatMessage chatMessage) {
    return createChatItem(membershipLevel, chatMessage);
  }

  /**
   * Called by ChatMemberListCombiner with the latest messages and level.
   */
  static List access$3300(List list, MembershipLevel membershipLevel) {
    return filterListForMember(list, membershipLevel);
  }

  static void access$3400(ChatPresenter presenter, NotificationFlags notificationFlags) {
    presenter.pushCallInfo(notificationFlags);
  }

  static void access$3500(ChatPresenter presenter, UserProfile userProfile) {
    presenter.updateUserInfo(userProfile);
  }

  /**
   * Called by ChatOnlineStateConsumer, so the online stream sets inContacts.
   */
  static void access$3600(ChatPresenter presenter, Boolean value) {
    presenter.updateInContacts(value);
  }

  static void access$3800(ChatPresenter presenter, List list) {
    presenter.updateCallState(list);
  }

  /**
   * Called by ChatSessionPredicate inside findActiveCall.
   */
  static boolean access$3900(ChatPresenter presenter, Conversation conversation) {
    return presenter.matchesChatId(conversation);
  }

  /**
   * Called by ChatMutedStateConsumer for the blocked stream.
   */
  static void access$4700(ChatPresenter presenter, Boolean value) {
    presenter.updateBlocked(value);
  }

  /**
   * Called by ChatHiddenStateConsumer for the in-visible-list stream.
   */
  static void access$4800(ChatPresenter presenter, Boolean value) {
    presenter.updateInVisibleList(value);
  }

  /**
   * Everything the presenter asks of its view. getContext, inherited from ContextProvider, is used
   * for the tablet check in start and for the anonymous gift title.
   */
  public static interface ChatScreen
  extends ContextProvider {
    public void applyChatState(@NonNull ChatStateFlags flags);

    public void clearHeader();

    public void hideInput();

    public void openDetails(@NonNull String name);

    public void openProfile(@NonNull String name);

    public void refresh();

    public void resetChat(@NonNull String chatId);

    public void setTitle(@NonNull String title);

    public void showCallInfo(@NonNull CallInfo callInfo, @NonNull String name);

    public void showCallMenu(@NonNull String chatId);

    public void showCallUi();

    public void showChatControls();

    public void showFullscreenPrompt();

    public void showItems(@NonNull List<ChatLogItem> items);

    public void showLoading();

    public void showMessageAction(long messageId, @Nullable String messageKind);

    public void showMessageRemoval(long messageId, @Nullable String messageKind);

    public void showDraft(@NonNull String text);

    public void showOwnChatPrompt();

    public void returnToList();

    public void showSessionInvite(@NonNull String owner);

    public void showTyping(@Nullable String name);

    public void showUpgradePrompt();

    public void updateCallUi(@NonNull CallUiState state, @NonNull CallInfo.State callState, @NonNull String name);
  }

}
