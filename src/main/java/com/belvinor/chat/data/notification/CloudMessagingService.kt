/*
 * Bridges Firebase Cloud Messaging callbacks into process-wide streams held in the companion
 * object. Each incoming message is logged, turned into a CloudMessage with its data map and
 * optional notification, and pushed to messageSubject. Each new token is wrapped in a present
 * Optional and pushed to tokenSubject. Other code can therefore observe messages and tokens
 * without holding a service instance.
 */
package com.belvinor.chat.data.notification

import Ek.J_2
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import il.b_2
import il.f_2
import java.util.Optional
import logging.Logger
import notifications.CloudMessage
import util.SubjectFactory

class CloudMessagingService : FirebaseMessagingService() {

    /**
     * Returns null when the message has no notification payload, so data-only messages still reach
     * subscribers.
     */
    private fun convertNotification(notification: RemoteMessage.Notification?): CloudMessage.Notification? {
        return notification?.let { CloudMessage.Notification(it.w(), it.a()) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data: Map<String, String> = message.data
        Logger.info("onMessageReceived: from = [" + message.from + "], data = [" + data + "]")
        messageSubject.onNext(CloudMessage(data, convertNotification(message.notification)))
    }

    override fun onNewToken(token: String) {
        Logger.debug("onNewToken: token = [$token]")
        tokenSubject.onNext(Optional.of(token))
    }

    companion object {

        private val messageSubject: f_2<CloudMessage> = f_2.L8()
        private val tokenSubject: b_2<Optional<String>> = SubjectFactory.createDefault("createDefault(...)")

        val messages: J_2<CloudMessage>
            get() = messageSubject.q3()

        val tokens: J_2<Optional<String>>
            get() = tokenSubject.q3()
    }

}
