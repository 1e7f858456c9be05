/*
 * Handles notification removal through broadcasts that stay inside the app. registerReceivers
 * installs two non-exported receivers: one passes a single notification id to the universal
 * manager, and the other calls removeAll on the notification manager. The two factory methods
 * build the matching immutable PendingIntents. The receivers must be registered on the context
 * before these intents fire, or the broadcasts reach no listener.
 */
package com.belvinor.chat.data.notification

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import logging.Logger
import notifications.NotificationManager
import universalnotifications.UniversalNotificationManager

internal object NotificationDeleteHandler {

    /**
     * Each call registers new receiver instances and keeps no reference to them, so they stay
     * registered for the life of the context.
     */
    fun registerReceivers(
        context: Context,
        universalNotificationManager: UniversalNotificationManager,
        notificationManager: NotificationManager,
    ) {
        ContextCompat.registerReceiver(
            context,
            NotificationDismissedReceiver(universalNotificationManager),
            IntentFilter(NotificationActions.REMOVE_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        ContextCompat.registerReceiver(
            context,
            NotificationRemoveAllReceiver(notificationManager),
            IntentFilter(NotificationActions.REMOVE_ALL_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    /**
     * All remove-all intents share REQUEST_CODE and the same action, so repeated calls refresh one
     * PendingIntent rather than creating new ones.
     */
    fun createRemoveAllPendingIntent(
        context: Context,
    ): PendingIntent = PendingIntent.getBroadcast(
        context,
        REQUEST_CODE,
        Intent(NotificationActions.REMOVE_ALL_ACTION).also {
            // Setting the package makes the broadcast explicit so that it reaches this app's
            // receivers, which are registered as not exported; the remove intent below does the
            // same.
            it.`package` = context.packageName
        },
        pendingIntentFlags,
    )

    fun createRemovePendingIntent(
        context: Context,
        notificationId: Int,
    ): PendingIntent = PendingIntent.getBroadcast(
        context,
        notificationId,
        Intent(NotificationActions.REMOVE_ACTION).also {
            it.putExtra(NotificationExtras.NOTIFICATION_ID_EXTRA, notificationId)
            it.`package` = context.packageName
        },
        pendingIntentFlags,
    )

    /**
     * Each remove intent uses its notification id as the request code, so every notification
     * keeps its own id extra; FLAG_UPDATE_CURRENT refreshes the extras when the same request code
     * and action are reused. FLAG_IMMUTABLE stops other apps from
     * changing the intent when they fire it.
     */
    private val pendingIntentFlags: Int
        get() = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

    private class NotificationDismissedReceiver(
        val universalNotificationManager: UniversalNotificationManager,
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // If the extra is missing, E_INVALID_ID (-1) is read and still passed to remove;
            // intents built by createRemovePendingIntent always carry the id.
            val notificationId: Int =
                intent.getIntExtra(
                    NotificationExtras.NOTIFICATION_ID_EXTRA,
                    E_INVALID_ID,
                )
            Logger.info("com.fenrera.solmeria.notification.universal.Remove $notificationId")

            universalNotificationManager.remove(notificationId)
        }
    }

    private class NotificationRemoveAllReceiver(
        val notificationManager: NotificationManager,
    ) : BroadcastReceiver() {

        /**
         * Ignores the intent's extras; any broadcast with REMOVE_ALL_ACTION leads to one removeAll
         * call.
         */
        override fun onReceive(context: Context, intent: Intent) {
            Logger.info("com.fenrera.solmeria.notification.im.RemoveAll")
            notificationManager.removeAll()
        }
    }

    private interface NotificationActions {
        companion object {

            const val REMOVE_ACTION: String = "com.fenrera.solmeria.notification.universal.Remove"
            const val REMOVE_ALL_ACTION: String = "com.fenrera.solmeria.notification.im.RemoveAll"
        }
    }

    private interface NotificationExtras {
        companion object {

            const val NOTIFICATION_ID_EXTRA: String = "notification_id"
        }
    }

    /**
     * Value read when a remove broadcast lacks the notification id extra.
     */
    private const val E_INVALID_ID: Int = -1
    private const val REQUEST_CODE: Int = 1
}
