/*
 * Receives broadcasts that ask for a notification to be shown or cancelled, and turns them into
 * system notifications. onReceive accepts only intents that carry the notification category. It
 * reads the NotificationType through NotificationSender and routes by action to
 * dispatchNotification or cancelNotification. Each type posts under its own fixed id, so a new
 * show replaces the earlier one of that type and cancel removes it by that id; FROGCAST_MESSAGE
 * takes its id from the intent instead. The show methods build the intent opened on tap, wrap it
 * in a PendingIntent whose request code equals the notification id, and post it through the
 * NotificationManager.
 */
package com.fenrera.solmeria.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.AppNavigator;
import com.fenrera.solmeria.app.base.SendDebugLogActivity;
import com.fenrera.solmeria.app.dialogs.SimpleMessageDialogActivity;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.MyProfileActivity;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.service.profile.MembershipLevel;

import java.util.Set;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * 1002 equals NotificationPoster's MESSAGE_NOTIFICATION_ID, so a NEW_IM notification here and
     * the stacked message notification there overwrite each other, and cancelling NEW_IM removes
     * either one.
     */
    private static final int IM_NOTIFICATION_ID = 1002;
    private static final int P2P_NOTIFICATION_ID = 1003;
    private static final int PRO_NOTIFICATION_ID = 1004;
    private static final int ROOM_NOTIFICATION_ID = 1005;
    private static final int VERIFY_NOTIFICATION_ID = 1006;
    private static final int GIFT_NOTIFICATION_ID = 1007;
    private static final int STICKER_NOTIFICATION_ID = 1008;
    private static final int DEBUG_NOTIFICATION_ID = 1009;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getCategories returns null when the intent has no categories, so that case is checked
        // before contains.
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            if (categories.contains("com.fenrera.solmeria.android.intent.category.NOTIFICATION")) {
                NotificationType type = NotificationSender.getNotificationType(intent);
                // Intents whose type NotificationSender cannot read are ignored.
                if (type != null) {
                    // A switch on a String throws NullPointerException for a null action; any
                    // other action matches no case and nothing happens.
                    switch (intent.getAction()) {
                        case "com.fenrera.solmeria.android.intent.action.SHOW_NOTIFICATION":
                            dispatchNotification(context, intent, type);
                            break;
                        case "com.fenrera.solmeria.android.intent.action.CANCEL_NOTIFICATION":
                            cancelNotification(context, intent, type);
                            break;
                    }
                }
            }
        }
    }

    private void dispatchNotification(
            @NonNull Context context,
            @NonNull Intent intent,
            @NonNull NotificationType type
    ) {
        // Six cases (P2P, ROOM, NEW_IM, PRO_STATUS, VERIFY_PRO_MESSAGE, FROGCAST_MESSAGE) drop the
        // request when a required extra is null. NEW_GIFT and NEW_STICKER_SET pass possibly null
        // values on. EXTREME_STATUS and ALL, which cancelNotification handles, have no case here,
        // so a show request for them does nothing.
        switch (type) {
            case P2P:
                String userName1 = NotificationSender.getUserName(intent);
                if (userName1 != null) {
                    showPrivateCallNotification(context, userName1);
                }
                break;
            case ROOM:
                String roomName = NotificationSender.getRoomName(intent);
                if (roomName != null) {
                    showRoomNotification(context, roomName);
                }
                break;
            case NEW_IM:
                String userName2 = NotificationSender.getUserName(intent);
                String text = NotificationSender.getText(intent);
                // NEW_IM needs both the name and the text; the sound flag only picks the
                // notification defaults.
                boolean shouldPlaySound = NotificationSender.isPlayDefaultSound(intent);
                if (userName2 != null && text != null) {
                    showNewMessageNotification(context, userName2, text, shouldPlaySound);
                }
                break;
            case NEW_GIFT:
                String newGiftUserName = NotificationSender.getUserName(intent);
                String newGiftText = NotificationSender.getText(intent);
                showGiftNotification(context, newGiftUserName, newGiftText);
                break;
            case NEW_STICKER_SET:
                String newStickerSetUserName = NotificationSender.getUserName(intent);
                String newStickerSetText = NotificationSender.getText(intent);
                boolean shouldPlaySoundForSticker = NotificationSender.isPlayDefaultSound(intent);
                showStickerSetNotification(context, newStickerSetUserName, newStickerSetText, shouldPlaySoundForSticker);
                break;
            case PRO_STATUS:
                MembershipLevel membershipLevel = NotificationSender.getProStatus(intent);
                if (membershipLevel != null) {
                    showProStatusNotification(context, membershipLevel);
                }
                break;
            case VERIFY_PRO_MESSAGE:
                String message = NotificationSender.getSimpleDialogText(intent);
                if (message != null) {
                    showVerifyProNotification(context, message);
                }
                break;
            case FROGCAST_MESSAGE:
                String frogCastMessage = NotificationSender.getSimpleDialogText2(intent);
                if (frogCastMessage != null) {
                    // The link extra is parsed into the Uri opened on tap, and the id from the
                    // intent serves as both the notification id and the PendingIntent request
                    // code.
                    showFrogCastNotification(context, frogCastMessage, Uri.parse(NotificationSender.getLink(intent)), NotificationSender.getFrogCastId(intent));
                }
                break;
            case SEND_DEBUG_LOGS:
                showDebugLogNotification(context);
                break;

        }
    }

    private void cancelNotification(
            @NonNull Context context,
            @NonNull Intent intent,
            @NonNull NotificationType type
    ) {
        // PRO_STATUS and EXTREME_STATUS share one id, and ALL removes every notification this app
        // has posted, NotificationPoster's included.
        NotificationManager notificationManager = getNotificationManager(context);

        switch (type) {
            case P2P:
                notificationManager.cancel(P2P_NOTIFICATION_ID);
                break;
            case ROOM:
                notificationManager.cancel(ROOM_NOTIFICATION_ID);
                break;
            case NEW_IM:
                notificationManager.cancel(IM_NOTIFICATION_ID);
                break;
            case NEW_GIFT:
                notificationManager.cancel(GIFT_NOTIFICATION_ID);
                break;
            case NEW_STICKER_SET:
                notificationManager.cancel(STICKER_NOTIFICATION_ID);
                break;
            case PRO_STATUS:
            case EXTREME_STATUS:
                notificationManager.cancel(PRO_NOTIFICATION_ID);
                break;
            case VERIFY_PRO_MESSAGE:
                notificationManager.cancel(VERIFY_NOTIFICATION_ID);
                break;
            case ALL:
                notificationManager.cancelAll();
                break;
            case FROGCAST_MESSAGE:
                // Cancels the id carried in this intent, which has to match the one sent when the
                // cast was shown.
                notificationManager.cancel(NotificationSender.getFrogCastId(intent));
                break;
        }
    }

    private void showFrogCastNotification(
            @NonNull Context context,
            @NonNull String message,
            @NonNull Uri deeplink,
            int notificationId) {
        // A tap opens RoomBrowserActivity as a VIEW of the deep link, with the notification id
        // passed as extra frog_cast_id.
        Intent notificationIntent = new Intent(context, RoomBrowserActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_INFO)
                .setData(deeplink)
                .putExtra("frog_cast_id", notificationId);

        // Using the notification id as request code keeps one PendingIntent per cast, and
        // FLAG_CANCEL_CURRENT discards an older one with the same code, so its previous deep link
        // can no longer fire.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The notification is both auto-cancel and ongoing: it cannot be swiped away, but a tap
        // removes it.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                .setTicker(message)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        getNotificationManager(context).notify(notificationId, notification);
    }

    private void showPrivateCallNotification(
            @NonNull Context context,
            @NonNull String userName
    ) {
        // Opens the chat with this user and also adds the name as extra user_name.
        Intent notificationIntent = new AppNavigator(context).createChatIntent(userName)
                .putExtra("user_name", userName);

        String message = context.getString(R.string.private_call_notification, userName);

        // Ongoing and not auto-cancel, so within this class only a P2P or ALL cancel removes it.
        // FLAG_CANCEL_CURRENT creates a fresh PendingIntent each time, so a tap uses the latest
        // user.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(
                        PendingIntent.getActivity(
                                context,
                                P2P_NOTIFICATION_ID,
                                notificationIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT
                        )
                )
                .setOngoing(true)
                .build();

        getNotificationManager(context).notify(P2P_NOTIFICATION_ID, notification);
    }

    private void showRoomNotification(
            @NonNull Context context,
            @NonNull String roomName
    ) {
        // Same pattern as the private call: the PendingIntent is recreated on each show, and the
        // ongoing notification stays until a ROOM or ALL cancel.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                ROOM_NOTIFICATION_ID,
                new AppNavigator(context).createRoomIntent(roomName),
                PendingIntent.FLAG_CANCEL_CURRENT
        );

        String message = context.getString(R.string.room_connected_notification, roomName);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();

        getNotificationManager(context).notify(ROOM_NOTIFICATION_ID, notification);
    }

    private void showNewMessageNotification(
            @NonNull Context context,
            @NonNull String userName,
            @NonNull String text,
            boolean shouldPlaySound
    ) {
        // The notification is skipped only for an anonymous user on a tablet. For example, a
        // tablet with an anonymous user posts nothing, a phone with an anonymous user posts, and a
        // tablet with a non-anonymous user posts.
        boolean isAnonymousUser = SessionManager.getInstance().getSessionState().isAnonymousUser();

        if ((!AppUtils.isTablet(context) || !isAnonymousUser)) {
            // A tap opens the conversation list with the sender in extra user_name; with
            // FLAG_UPDATE_CURRENT a second message replaces that extra, so the tap carries the
            // latest sender.
            Intent notificationIntent = new AppNavigator(context).createDefaultConversationsIntent()
                    .putExtra("user_name", userName);

            // The incoming text appears only as the ticker; the body is the generic
            // unread-messages string.
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.sys_nf_unread_messages))
                    .setContentIntent(
                            PendingIntent.getActivity(
                                    context,
                                    IM_NOTIFICATION_ID,
                                    notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            )
                    )
                    .setDefaults(shouldPlaySound ? NotificationCompat.DEFAULT_ALL : ~NotificationCompat.DEFAULT_SOUND)
                    .build();

            getNotificationManager(context).notify(IM_NOTIFICATION_ID, notification);
        }
    }

    private void showGiftNotification(
            @NonNull Context context,
            @Nullable String userName,
            @Nullable String text

    ) {
        // Same tablet and anonymous check as for new messages; here the name and text may be null,
        // so the extra is stored as null and the ticker gets null.
        boolean isAnonymousUser = SessionManager.getInstance().getSessionState().isAnonymousUser();

        if ((!AppUtils.isTablet(context) || !isAnonymousUser)) {
            Intent notificationIntent = new AppNavigator(context).createDefaultConversationsIntent()
                    .putExtra("user_name", userName);

            // Gift notifications are always posted without the default sound, unlike messages and
            // sticker sets, which follow the sound flag.
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.gift_received))
                    .setContentIntent(
                            PendingIntent.getActivity(
                                    context,
                                    GIFT_NOTIFICATION_ID,
                                    notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            )
                    )
                    .setDefaults(~NotificationCompat.DEFAULT_SOUND)
                    .build();

            getNotificationManager(context).notify(GIFT_NOTIFICATION_ID, notification);
        }
    }

    private void showStickerSetNotification(
            @NonNull Context context,
            @Nullable String userName,
            @Nullable String text,
            boolean shouldPlaySound
    ) {
        // Sticker sets use the same check and nullable values as gifts but follow the sound flag;
        // they post under their own id, so a gift and a sticker set can be shown side by side.
        boolean isAnonymousUser = SessionManager.getInstance().getSessionState().isAnonymousUser();

        if ((!AppUtils.isTablet(context) || !isAnonymousUser)) {
            Intent notificationIntent = new AppNavigator(context).createDefaultConversationsIntent()
                    .putExtra("user_name", userName);

            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.sticker_set_received))
                    .setContentIntent(
                            PendingIntent.getActivity(
                                    context,
                                    STICKER_NOTIFICATION_ID,
                                    notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            )
                    )
                    .setDefaults(shouldPlaySound ? NotificationCompat.DEFAULT_ALL : ~NotificationCompat.DEFAULT_SOUND)
                    .build();

            getNotificationManager(context).notify(STICKER_NOTIFICATION_ID, notification);
        }
    }

    private void showProStatusNotification(@NonNull Context context, @NonNull MembershipLevel membershipLevel) {
        // Opens MyProfileActivity with the level's toString value in extra pro_status_key.
        Intent notificationIntent = new Intent(context, MyProfileActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("pro_status_key", membershipLevel.toString());

        String message;

        // EXTREME, GOLD and PRO each format their own label into subscription_received; any other
        // level reuses the PRO label.
        switch (membershipLevel) {
            case EXTREME:
                message = context.getString(R.string.subscription_received, context.getString(R.string.extreme_text));
                break;
            case GOLD:
                message = context.getString(R.string.subscription_received, context.getString(R.string.gold_text));
                break;
            case PRO:
                message = context.getString(R.string.subscription_received, context.getString(R.string.pro_text));
                break;
            default:
                message = context.getString(R.string.subscription_received, context.getString(R.string.pro_text));
                break;
        }

        // Ongoing and not auto-cancel; within this class a PRO_STATUS, EXTREME_STATUS or ALL
        // cancel removes it.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(
                        PendingIntent.getActivity(
                                context,
                                PRO_NOTIFICATION_ID,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
                .setOngoing(true)
                .build();

        getNotificationManager(context).notify(PRO_NOTIFICATION_ID, notification);
    }

    private void showVerifyProNotification(
            @NonNull Context context,
            @NonNull String message
    ) {
        // Opens a simple dialog activity with the message. FLAG_ACTIVITY_REORDER_TO_FRONT brings
        // an already running instance forward. With FLAG_UPDATE_CURRENT, a newer message replaces
        // the extra in the existing PendingIntent.
        Intent notificationIntent = new Intent(context, SimpleMessageDialogActivity.class)
                .putExtra("message_text_for_simple_dialog", message)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Auto-cancel and ongoing, so it clears only on a tap or on a VERIFY_PRO_MESSAGE or ALL
        // cancel.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                .setTicker(message)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(
                        PendingIntent.getActivity(
                                context,
                                VERIFY_NOTIFICATION_ID,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
                .setOngoing(true)
                .build();

        getNotificationManager(context).notify(VERIFY_NOTIFICATION_ID, notification);
    }

    private void showDebugLogNotification(
            @NonNull Context context
    ) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already open log screen forward instead of
        // stacking another one.
        Intent notificationIntent = new Intent(context, SendDebugLogActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Neither auto-cancel nor dismissible, so a tap or a swipe leaves it in place;
        // cancelNotification has no SEND_DEBUG_LOGS case, so among its branches only ALL clears id
        // 1009.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Send Logs")
                .setContentIntent(
                        PendingIntent.getActivity(
                                context,
                                DEBUG_NOTIFICATION_ID,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
                .setOngoing(true)
                .build();

        getNotificationManager(context).notify(DEBUG_NOTIFICATION_ID, notification);
    }

    @NonNull
    private NotificationManager getNotificationManager(@NonNull Context context) {
        // Looked up from the given context on every call; the receiver keeps no fields.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
