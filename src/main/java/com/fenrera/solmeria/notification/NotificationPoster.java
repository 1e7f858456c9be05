/*
 * Builds and posts the single chat-message notification for a list of NotificationMessage objects.
 * show sets the common look and sound, then either points a single message at its sender's chat or
 * hands the list to buildInboxStyle. buildInboxStyle picks a content intent, fills an inbox-style
 * list, and passes the intent back through a Consumer that ends in applyContentIntent. Every show
 * posts under the same id, so each call replaces the previous notification rather than adding
 * another, and cancel removes it.
 */
package com.fenrera.solmeria.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.AppNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.Optional;
import java8.util.function.Consumer;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

public class NotificationPoster {
    /**
     * Same value as NotificationReceiver's IM_NOTIFICATION_ID, so notifications posted by the two
     * classes replace one another.
     */
    private static final int MESSAGE_NOTIFICATION_ID = 1002;

    /**
     * DEFAULT_ALL turns on every default, while ~DEFAULT_SOUND sets every default bit except
     * sound, so a silent notification keeps the other defaults. With an empty list neither branch
     * sets a content intent, because buildInboxStyle returns empty for size <= 1; the notification
     * then shows only the generic unread text.
     */
    public static void show(
            @NonNull Context context,
            @NonNull List<NotificationMessage> messages,
            boolean shouldPlaySound
    ) {
        // Notification

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(ContextCompat.getColor(context, R.color.solmeria_main_green))
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.sys_nf_unread_messages))
                        .setDefaults(shouldPlaySound ? NotificationCompat.DEFAULT_ALL : ~NotificationCompat.DEFAULT_SOUND);

        // Content Intent

        final Consumer<Intent> contentIntentConsumer = ContentIntentConsumer.of(builder, context);

        // Build notification

        if (messages.size() == 1) {
            // Single message

            NotificationMessage msg = messages.get(0);

            // A single message opens the chat with its sender's nick; the text is shown as "title: text".
            contentIntentConsumer.accept(new AppNavigator(context).createChatIntent(msg.getName()));

            builder.setContentTitle(context.getString(R.string.app_name))
                    .setContentText(msg.toString());

        } else {
            // Stack messages

            buildInboxStyle(context, messages, contentIntentConsumer).ifPresent(SetStyleConsumer.create(builder));
        }

        // The delete intent sends a broadcast with a fixed action when the notification is
        // dismissed; request code 1 with FLAG_UPDATE_CURRENT keeps one reusable PendingIntent for
        // it.
        final Notification notification = builder
                .setDeleteIntent(
                        PendingIntent.getBroadcast(
                                context,
                                1,
                                new Intent("com.fenrera.solmeria.RemoveNotification"),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
                .build();

        NotificationManagerCompat.from(context).notify(MESSAGE_NOTIFICATION_ID, notification);
    }

    /**
     * Request code MESSAGE_NOTIFICATION_ID with FLAG_UPDATE_CURRENT reuses one PendingIntent per
     * matching Intent and swaps in the newest extras, so a tap follows the latest show call.
     */
    static void applyContentIntent(NotificationCompat.Builder builder, Context context, Intent intent) {
        builder.setContentIntent(
                PendingIntent.getActivity(
                        context,
                        MESSAGE_NOTIFICATION_ID,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                )
        );
    }

    @NonNull
    private static Optional<NotificationCompat.Style> buildInboxStyle(
            @NonNull Context context,
            @NonNull List<NotificationMessage> messages,
            @NonNull Consumer<Intent> contentIntent
    ) {
        // Zero or one message produces no style; show handles the single-message case itself.
        if (messages.size() <= 1) {
            return Optional.empty();
        }

        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle()
                .setBigContentTitle(context.getString(R.string.app_name))
                .setSummaryText(context.getString(R.string.sys_nf_unread_messages));

        final String title = messages.get(0).getTitle();
        // differentTitle records whether StringMatchPredicate, built from the first message's
        // title, matches any message in the list.
        final boolean differentTitle = StreamSupport.stream(messages)
                .anyMatch(StringMatchPredicate.create(title));

        Intent intent;

        java8.util.stream.Stream<NotificationMessage> stream;

        // All from one sender: open the chat with its nick and list every message.
        if (!differentTitle) {
            intent = new AppNavigator(context).createChatIntent(messages.get(0).getName());
            stream = StreamSupport.stream(messages);
        } else {
            // Mixed titles open the conversation list instead of a single chat.
            intent = new AppNavigator(context).createDefaultConversationsIntent();
            final Map<String, NotificationMessage> map = new HashMap<>();

            StreamSupport.stream(messages)
                    .forEach(MapEntryConsumer.create(map));

            // HashMap values come back in no guaranteed order, so in this branch the inbox lines
            // need not follow arrival order.
            stream = StreamSupport.stream(map.values());
        }

        stream
                .map(ToStringFunction.instance())
                .forEach(AddLineConsumer.create(style));

        // The intent is handed over only after a branch has chosen it, so the caller's consumer
        // sets one content intent per call.
        contentIntent.accept(intent);
        return Optional.of(style);
    }

    static boolean isDifferentFrom(String title, NotificationMessage msg) {
        // Compares titles, so two senders showing the same alias count as one title.
        return !msg.getTitle().equals(title);
    }

    static void putByTitle(Map map, NotificationMessage msg) {
        // HashMap.put replaces any entry with the same title, so one message per title survives:
        // the last one put.
        NotificationMessage oldValue = (NotificationMessage) map.put(msg.getTitle(), msg);
    }

    public static void cancel(@NonNull Context context) {
        // Removes whatever is posted under the shared id 1002, including a NEW_IM notification
        // from NotificationReceiver.
        NotificationManagerCompat.from(context).cancel(MESSAGE_NOTIFICATION_ID);
    }
}
