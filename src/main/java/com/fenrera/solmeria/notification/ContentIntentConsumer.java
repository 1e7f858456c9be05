/*
 * Adapts NotificationPoster.applyContentIntent to the Consumer interface, so a builder and context
 * captured up front receive a content intent later, once the caller has chosen which Intent to
 * use.
 */
package com.fenrera.solmeria.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java8.util.function.Consumer;

/*package*/ final class ContentIntentConsumer implements Consumer {

    private final NotificationCompat.Builder builder;
    private final Context context;

    private ContentIntentConsumer(NotificationCompat.Builder builder, Context context) {
        this.builder = builder;
        this.context = context;
    }

    public static Consumer of(NotificationCompat.Builder builder, Context context) {
        return new ContentIntentConsumer(builder, context);
    }

    private static Consumer create(NotificationCompat.Builder builder, Context context) {
        return new ContentIntentConsumer(builder, context);
    }

    @Override
    public void accept(Object contentIntent) {
        // The raw Consumer takes Object, so anything other than an Intent fails here with
        // ClassCastException.
        NotificationPoster.applyContentIntent(builder, context, (Intent) contentIntent);
    }

}
