/*
 * Builds and broadcasts the intents that ask for a notification to be shown or cancelled, and
 * reads the same extras back on the receiving side. Each send or cancel method starts from
 * createShowIntent or createCancelIntent, which set the action and the shared category. It then
 * adds a NotificationType under the notification extra, plus the payload extras for that type. The
 * static getters use the same private key constants, so senders and readers stay in step as long
 * as both go through this class. A missing extra reads as null, or as the default for the int and
 * boolean getters.
 */
package com.fenrera.solmeria.notification;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.service.profile.MembershipLevel;

public class NotificationSender {
	/**
	 * getFrogCastId returns this when the intent has no frog cast id extra, so a real id of 0
	 * cannot be told apart from a missing one.
	 */
	public static final int DEFAULT_FROG_CAST_ID = 0;

	/**
	 * A receiver tells show from cancel by the action alone, and learns which notification is
	 * meant from the notification type extra.
	 */
	public interface NotificationAction {
		String SHOW_NOTIFICATION_ACTION = "com.fenrera.solmeria.android.intent.action.SHOW_NOTIFICATION";
		String CANCEL_NOTIFICATION_ACTION = "com.fenrera.solmeria.android.intent.action.CANCEL_NOTIFICATION";

	}

	/**
	 * Added to every show and cancel intent, so a receiver's filter can match on it as well as on
	 * the action.
	 */
	public interface NotificationCategory {
		String NOTIFICATION_CATEGORY = "com.fenrera.solmeria.android.intent.category.NOTIFICATION";
	}

	/**
	 * Extra keys used by both the send methods and the getters below; because they are private,
	 * code outside this class can reach the values only through the getters.
	 */
	private static final String USER_NAME_EXTRA = "user_name";
	private static final String PRO_STATUS_EXTRA = "pro_status";
	private static final String TEXT = "text";
	private static final String PLAY_DEFAULT_SOUND_EXTRA = "play_default_sound";
	private static final String ROOM_NAME_EXTRA = "room_name";
	private static final String NOTIFICATION_EXTRA = "notification";
	private static final String SIMPLE_DIALOG_TEXT = "message_text_for_simple_dialog";
	/**
	 * Unlike the other payload keys, this one holds an int, read back with getIntExtra.
	 */
	private static final String FROG_CAST_ID_INT = "frog_cast_id";
	private static final String LINK_TO_POST_STRING = "link_";

	/**
	 * Unlike the IM, gift and sticker set senders, this one sets no package on the intent, so
	 * delivery is not limited to this app's package.
	 */
	public static void sendRoomNotification(@NonNull final Context context,
	                                        @NonNull final String roomName) {
		context.sendBroadcast(createShowIntent()
		                              .putExtra(ROOM_NAME_EXTRA, roomName)
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.ROOM));
	}

	public static void sendP2PNotification(@NonNull final Context context,
	                                       @NonNull final String userName) {
		context.sendBroadcast(createShowIntent()
		                              .putExtra(USER_NAME_EXTRA, userName)
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.P2P));
	}

	/**
	 * setPackage limits the broadcast to receivers in this app's own package; the sound flag
	 * travels with it, and isPlayDefaultSound reads true when the flag is absent.
	 */
	public static void sendNewImNotification(@NonNull final Context context,
	                                         @NonNull final String userName,
	                                         @NonNull final String text,
	                                         final boolean playDefaultSound) {
		context.sendBroadcast(createShowIntent()
		                              .setPackage(context.getPackageName())
		                              .putExtra(USER_NAME_EXTRA, userName)
		                              .putExtra(TEXT, text)
		                              .putExtra(PLAY_DEFAULT_SOUND_EXTRA, playDefaultSound)
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.NEW_IM));
	}

	/**
	 * Same payload as the IM sender but with no sound flag, so isPlayDefaultSound on this intent
	 * returns its default of true.
	 */
	public static void sendNewGiftNotification(@NonNull final Context context,
	                                           @NonNull final String userName,
	                                           @NonNull final String text) {
		context.sendBroadcast(createShowIntent()
		                              .setPackage(context.getPackageName())
		                              .putExtra(USER_NAME_EXTRA, userName)
		                              .putExtra(TEXT, text)
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.NEW_GIFT));
	}

	public static void sendNewStickerSetNotification(@NonNull final Context context,
	                                                 @NonNull final String userName,
	                                                 @NonNull final String text,
	                                                 final boolean playDefaultSound) {
		context.sendBroadcast(createShowIntent()
		                              .setPackage(context.getPackageName())
		                              .putExtra(USER_NAME_EXTRA, userName)
		                              .putExtra(TEXT, text)
		                              .putExtra(PLAY_DEFAULT_SOUND_EXTRA, playDefaultSound)
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.NEW_STICKER_SET));
	}

	/**
	 * The membership level is stored as a Serializable extra and cast back by getProStatus.
	 */
	public static void sendProStatusNotification(@NonNull final Context context,
	                                             @NonNull final MembershipLevel proStatus) {
		context.sendBroadcast(createShowIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.PRO_STATUS)
		                              .putExtra(PRO_STATUS_EXTRA, proStatus));
	}

	/**
	 * Only the dialog text is sent; it shares the SIMPLE_DIALOG_TEXT key with the frog cast
	 * message, so the two are told apart by the notification type.
	 */
	public static void sendVerifyProMessageNotification(@NonNull final Context context,
	                                                    @NonNull final String text) {
		context.sendBroadcast(createShowIntent()
		                              .putExtra(SIMPLE_DIALOG_TEXT, text)
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.VERIFY_PRO_MESSAGE));
	}

	/**
	 * cancelFrogCastMessageNotification sends the same id again, so a receiver can match a cancel
	 * to the message it showed.
	 */
	public static void sendFrogCastMessageNotification(@NonNull final Context context,
	                                                   @NonNull final String text,
	                                                   @NonNull final String linkToPost,
	                                                   final int frogCastId) {
		context.sendBroadcast(createShowIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.FROGCAST_MESSAGE)
		                              .putExtra(SIMPLE_DIALOG_TEXT, text)
		                              .putExtra(LINK_TO_POST_STRING, linkToPost)
		                              .putExtra(FROG_CAST_ID_INT, frogCastId));
	}

	/**
	 * Carries only the type, with no payload extras.
	 */
	public static void sendDebugLogsNotification(@NonNull final Context context) {
		context.sendBroadcast(createShowIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.SEND_DEBUG_LOGS));
	}

	/**
	 * Cancel intents carry only the notification type, so the receiver decides which notification
	 * to remove from the type alone.
	 */
	public static void cancelRoomNotification(@NonNull final Context context) {
		context.sendBroadcast(createCancelIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.ROOM));
	}

	public static void cancelP2PNotification(@NonNull final Context context) {
		context.sendBroadcast(createCancelIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.P2P));
	}

	public static void cancelNewGiftNotification(@NonNull final Context context) {
		context.sendBroadcast(createCancelIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.NEW_GIFT));
	}

	public static void cancelNewStickerSetNotification(@NonNull final Context context) {
		context.sendBroadcast(createCancelIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.NEW_STICKER_SET));
	}

	public static void cancelProStatusNotification(@NonNull final Context context) {
		context.sendBroadcast(createCancelIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.PRO_STATUS));
	}

	/**
	 * The id goes along with the type; without it, getFrogCastId on the receiving side would read
	 * the default 0.
	 */
	public static void cancelFrogCastMessageNotification(@NonNull final Context context, final int frogCastId) {
		context.sendBroadcast(createCancelIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.FROGCAST_MESSAGE)
		                              .putExtra(FROG_CAST_ID_INT, frogCastId));
	}

	/**
	 * ALL appears only in this cancel intent; what it removes is left to the receiver.
	 */
	public static void cancelAllNotifications(@NonNull final Context context) {
		context.sendBroadcast(createCancelIntent()
		                              .putExtra(NOTIFICATION_EXTRA, NotificationType.ALL));
	}

	/**
	 * Returns null when the extra is missing, for example on a room or pro status intent, neither
	 * of which sets a user name.
	 */
	@Nullable
	static String getUserName(@NonNull final Intent intent) {
		return intent.getStringExtra(USER_NAME_EXTRA);
	}

	/**
	 * A missing key gives null; a value of another Serializable type under this key makes the cast
	 * throw ClassCastException.
	 */
	@Nullable
	static MembershipLevel getProStatus(@NonNull final Intent intent) {
		return (MembershipLevel) intent.getSerializableExtra(PRO_STATUS_EXTRA);
	}

	@Nullable
	static String getText(@NonNull final Intent intent) {
		return intent.getStringExtra(TEXT);
	}

	@Nullable
	static String getRoomName(@NonNull final Intent intent) {
		return intent.getStringExtra(ROOM_NAME_EXTRA);
	}

	@Nullable
	static String getSimpleDialogText(@NonNull final Intent intent) {
		return intent.getStringExtra(SIMPLE_DIALOG_TEXT);
	}

	/**
	 * Returns null only when the intent has no type extra, which every send and cancel method in
	 * this class sets.
	 */
	@Nullable
	static NotificationType getNotificationType(@NonNull final Intent intent) {
		return (NotificationType) intent.getSerializableExtra(NOTIFICATION_EXTRA);
	}

	/**
	 * Reads the same key as getSimpleDialogText but is public, so code outside the package can
	 * read the dialog text too.
	 */
	@Nullable
	public static String getSimpleDialogText2(@NonNull Intent intent) {
		return intent.getStringExtra(SIMPLE_DIALOG_TEXT);
	}

	@Nullable
	public static String getLink(@NonNull Intent intent) {
		return intent.getStringExtra(LINK_TO_POST_STRING);
	}

	/**
	 * For example, a verify-pro intent has no id extra, so this returns DEFAULT_FROG_CAST_ID,
	 * which is 0.
	 */
	public static int getFrogCastId(@NonNull Intent intent) {
		return intent.getIntExtra(FROG_CAST_ID_INT, DEFAULT_FROG_CAST_ID);
	}

	/**
	 * Defaults to true, so intents sent without the flag (every kind except new IM and sticker
	 * set) read as wanting the default sound.
	 */
	public static boolean isPlayDefaultSound(@NonNull final Intent intent) {
		return intent.getBooleanExtra(PLAY_DEFAULT_SOUND_EXTRA, true);
	}

	/**
	 * Every show intent starts here, so all of them share the show action and the notification
	 * category.
	 */
	@NonNull
	private static Intent createShowIntent() {
		return new Intent(NotificationAction.SHOW_NOTIFICATION_ACTION)
				.addCategory(NotificationCategory.NOTIFICATION_CATEGORY);
	}

	/**
	 * Every cancel intent starts here with the cancel action and the same category as show
	 * intents.
	 */
	@NonNull
	private static Intent createCancelIntent() {
		return new Intent(NotificationAction.CANCEL_NOTIFICATION_ACTION)
				.addCategory(NotificationCategory.NOTIFICATION_CATEGORY);
	}
}
