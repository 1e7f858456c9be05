package com.fenrera.solmeria.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.action.UrlOpener;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.AppUtils;

import java.io.File;

/**
 * Navigation between the screens, started from the given context: builds the intents with the
 * extras each screen reads and starts them. Each activity holds one (BaseActivity.helper); the
 * notification classes build one on a plain context only for its intents.
 * <p/>
 * The screens are named by class name, so this helper, and with it every BaseActivity, compiles
 * without the classes of all the screens it leads to.
 */
public class AppNavigator {
  private static final String TAG = AppNavigator.class.getSimpleName();
  /**
   * The same FileProvider authority the selfie saver uses.
   */
  private static final String FILE_PROVIDER_AUTHORITY = "com.fenrera.solmeria.android.provider";

  private static final String ROOM_SCREEN = "com.fenrera.solmeria.app.room.RoomActivity";
  private static final String CONVERSATIONS_SCREEN = "com.fenrera.solmeria.app.im.conversations.ConversationsActivity";
  private static final String CALL_SCREEN = "com.fenrera.solmeria.app.im.call.CallFullscreenActivity";
  private static final String PROFILE_SCREEN = "com.fenrera.solmeria.app.userdetail.UserDetailActivity";
  private static final String STORE_SCREEN = "com.fenrera.solmeria.app.camfrogstore.SolmeriaStoreActivity";
  private static final String GIFT_ITEM_SCREEN = "com.fenrera.solmeria.app.camfrogstore.gift.GiftStoreItemActivity";

  /**
   * RoomActivity.EXTRA_ROOM_NAME
   */
  private static final String EXTRA_ROOM_NAME = "room_name";
  /**
   * ConversationsActivity.ExtrasKeys.INTERLOCUTOR_NAME
   */
  private static final String EXTRA_INTERLOCUTOR_NAME = "interlocutor_name";
  /**
   * UserDetailActivity.EXTRA_NICKNAME
   */
  private static final String EXTRA_NICKNAME = "nickname";
  /**
   * Read by CallFullscreenActivity and the gift list screen.
   */
  private static final String EXTRA_RECIPIENT_NAME = "recipient_name";
  /**
   * SolmeriaStoreActivity.PAGE_EXTRA and its pages
   */
  private static final String EXTRA_STORE_PAGE = "store_page";
  private static final int STORE_PAGE_GIFTS = 0;
  private static final int STORE_PAGE_STICKERS = 1;
  private static final int STORE_PAGE_UPGRADE = 2;
  /**
   * GiftStoreItemActivity.GIFT_ITEM_ID_EXTRA and NICK_TO_GIVE_GIFT_EXTRA (also read by the store)
   */
  private static final String EXTRA_GIFT_ITEM_ID = "gift_item_id";
  private static final String EXTRA_NICK_TO_GIVE_GIFT = "nick_to_give_gift";

  /**
   * Told when the user opens a chat, e.g. to count chat impressions for ads.
   */
  public interface ChatOpenListener {
    void onChatOpened( @NonNull String chatRoom, Context activityContext );
  }

  /**
   * Told when the user opens a room.
   */
  public interface RoomJoinListener {
    void onRoomJoined( @NonNull String roomName, Context activityContext );
  }

  @NonNull private final Context context;
  @Nullable private ChatOpenListener chatOpenListener;
  @Nullable private RoomJoinListener roomJoinListener;

  public AppNavigator( @NonNull Context context ) {
    this.context = context;
  }

  public void setChatOpenListener( @Nullable ChatOpenListener listener ) {
    this.chatOpenListener = listener;
  }

  public void setRoomJoinListener( @Nullable RoomJoinListener listener ) {
    this.roomJoinListener = listener;
  }

  // intents

  @NonNull
  public Intent createRoomIntent( @Nullable String roomName ) {
    return screen( ROOM_SCREEN ).putExtra( EXTRA_ROOM_NAME, roomName );
  }

  /**
   * The conversations screen opened on the chat with the given user.
   */
  @NonNull
  public Intent createChatIntent( @Nullable String nick ) {
    return createDefaultConversationsIntent()
        .putExtra( EXTRA_INTERLOCUTOR_NAME, nick );
  }

  /**
   * The conversations screen without a chat chosen.
   */
  @NonNull
  public Intent createDefaultConversationsIntent() {
    return screen( CONVERSATIONS_SCREEN );
  }

  @NonNull
  private Intent createProfileIntent( @Nullable String nick ) {
    return screen( PROFILE_SCREEN ).putExtra( EXTRA_NICKNAME, nick );
  }

  @NonNull
  private Intent createStoreIntent( int page, @Nullable String recipient ) {
    return screen( STORE_SCREEN ).putExtra( EXTRA_STORE_PAGE, page ).putExtra( EXTRA_NICK_TO_GIVE_GIFT, recipient );
  }

  // rooms

  public void openRoom( @NonNull String roomName ) {
    start( createRoomIntent( roomName ) );
    if ( roomJoinListener != null ) {
      roomJoinListener.onRoomJoined( roomName, context );
    }
  }

  // chats and calls

  public void openChat( @Nullable String nick ) {
    start( createChatIntent( nick ) );
    if ( chatOpenListener != null && nick != null ) {
      chatOpenListener.onChatOpened( nick, context );
    }
  }

  /**
   * An IM session is the chat with that user.
   */
  public void openSession( @NonNull String username ) {
    openChat( username );
  }

  /**
   * The active call runs in the chat with the interlocutor, so that chat is opened.
   */
  public void showActiveCallDialog( @NonNull String interlocutor ) {
    openChat( interlocutor );
  }

  /**
   * The call is answered or declined in the chat with the caller.
   */
  public void showIncomingCall( long callId, @Nullable String caller ) {
    start( caller != null ? createChatIntent( caller ) : createDefaultConversationsIntent() );
  }

  public void startCall( @Nullable String nick ) {
    start( screen( CALL_SCREEN ).putExtra( EXTRA_RECIPIENT_NAME, nick ) );
  }

  /**
   * Back to the chat with the remote user; CLEAR_TOP closes a call screen opened above it.
   */
  public void endCall( long callId, @Nullable String remoteInterlocutor ) {
    final Intent intent = remoteInterlocutor != null
        ? createChatIntent( remoteInterlocutor ) : createDefaultConversationsIntent();
    start( intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ) );
  }

  /**
   * Back to the conversation list; CLEAR_TOP recreates it without a chosen chat.
   */
  public void returnToList() {
    start( createDefaultConversationsIntent().addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ) );
  }

  // profiles

  public void openProfile( @Nullable String nick ) {
    start( createProfileIntent( nick ) );
  }

  public void showProfile( @Nullable String nick ) {
    openProfile( nick );
  }

  /**
   * The room browser's card menu ("Send virtual gift"): a gift for the named room.
   */
  public void openContact( @Nullable String contactName ) {
    openSendGift( contactName );
  }

  /**
   * The account settings live on the web site's settings page.
   */
  public void openProfileSettings() {
    new UrlOpener( context ).open( SessionManager.getInstance().getUrlFactory().getSettingsPageUri(), true );
  }

  /**
   * My profile's coins button ("Buy").
   */
  public void openAvatarEditor() {
    openCoinsPurchase();
  }

  public void showAvatarChanged() {
    Toast.makeText( context, R.string.avatar_update_success, Toast.LENGTH_SHORT ).show();
  }

  /**
   * My profile's subscription badge: the upgrade page of the store.
   */
  public void showAvatarCleared() {
    openProUpgrade();
  }

  /**
   * The photo is written to AppUtils.getImageDirectory, where the result handlers read it.
   */
  public void openCamera( @NonNull Activity activity, int requestCode ) {
    final File file = AppUtils.getImageDirectory( activity );
    final File dir = file.getParentFile();
    if ( dir != null && !dir.exists() && !dir.mkdirs() ) {
      Log.w( TAG, "Can't create " + dir );
    }
    final Uri output = FileProvider.getUriForFile( activity, FILE_PROVIDER_AUTHORITY, file );
    final Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE )
        .putExtra( MediaStore.EXTRA_OUTPUT, output )
        .addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
    activity.startActivityForResult( intent, requestCode );
  }

  /**
   * The result's data URI names the chosen picture.
   */
  public void openGallery( @NonNull Activity activity, int requestCode ) {
    activity.startActivityForResult(
        new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI ), requestCode );
  }

  // store

  public void openStore() {
    start( createStoreIntent( STORE_PAGE_GIFTS, null ) );
  }

  public void openGifts( @Nullable String nick ) {
    start( createStoreIntent( STORE_PAGE_GIFTS, nick ) );
  }

  public void openSendGift( @Nullable String nick ) {
    openGifts( nick );
  }

  public void openGift( long giftId, @Nullable String nick ) {
    start( screen( GIFT_ITEM_SCREEN )
               .putExtra( EXTRA_GIFT_ITEM_ID, giftId )
               .putExtra( EXTRA_NICK_TO_GIVE_GIFT, nick ) );
  }

  public void openStickers( @Nullable String nick ) {
    start( createStoreIntent( STORE_PAGE_STICKERS, nick ) );
  }

  public void openSendStickers( @Nullable String nick ) {
    openStickers( nick );
  }

  /**
   * Coins are bought on the web site's coins page.
   */
  public void openCoinsPurchase() {
    new UrlOpener( context ).open( SessionManager.getInstance().getUrlFactory().getCoinsUri(), true );
  }

  /**
   * A received gift's "Buy" (and a tap on another user's gift): that gift, for the name the gift carries.
   */
  public void openSendCoins( long giftId, @Nullable String nick ) {
    openGift( giftId, nick );
  }

  public void openProUpgrade() {
    start( createStoreIntent( STORE_PAGE_UPGRADE, null ) );
  }

  /**
   * No contact picker screen is in this version; the detail screens ask for the receiver's nick
   * in their own dialog.
   */
  public void openGiftReceiverPicker() {
    Log.w( TAG, "openGiftReceiverPicker: no contact picker screen" );
  }

  // this activity

  /**
   * Closes the activity with the same slide-out animation BaseActivity uses on back.
   */
  public void finishActivityWithTransition() {
    if ( context instanceof Activity ) {
      final Activity activity = (Activity) context;
      activity.finish();
      activity.overridePendingTransition( 0, R.anim.push_out_right );
    }
  }

  @NonNull
  private Intent screen( @NonNull String className ) {
    return new Intent().setClassName( context, className );
  }

  /**
   * A context that is not an activity starts the screen in a new task.
   */
  private void start( @NonNull Intent intent ) {
    if ( !( context instanceof Activity ) ) {
      intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    }
    context.startActivity( intent );
  }
}
