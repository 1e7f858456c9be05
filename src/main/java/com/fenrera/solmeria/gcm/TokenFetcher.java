/*
 * Fetches the InstanceID token as an RxJava Observable and reads fields from push bundles.
 * fetchToken wraps loadToken in LoadTokenAction, so on each subscription requestInstanceToken runs
 * on the io scheduler, emits one Optional and completes. That Optional is logged, empty ones are
 * filtered out and present ones are unwrapped, so a failed request gives an Observable that
 * completes without emitting. PushPayload reads typed values from a GCM Bundle, with defaults for
 * missing keys.
 */
package com.fenrera.solmeria.gcm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fenrera.solmeria.utils.MobileUrlParser;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import rx.Observable;
import rx.Subscriber;

import java.io.IOException;

import java8.util.Optional;

/**
 * Asynchronously fetches the InstanceID token.
 */
public class TokenFetcher {

    /**
     * Passed to getToken as the sender the token is issued for.
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final String TAG = TokenFetcher.class.getSimpleName();

    @NonNull
    public static Observable<String> fetchToken(@NonNull Context context) {
        // subscribeOn moves the blocking getToken call off the subscribing thread, and doOnNext
        // also sees empty Optionals, so failures are logged as "null".
        final Observable<Optional<String>> loadToken = Observable.create(LoadTokenAction.create(context))
                .doOnNext(LogTokenAction.instance())
                .subscribeOn(rx.schedulers.Schedulers.io());
        return loadToken.filter(OptionalValueFunc.instance())
                .map(OptionalErrorFunc.instance());
    }

    /**
     * Emits the token Optional, which is empty after an IOException, and then calls onCompleted.
     */
    static void loadToken(Context context, Subscriber emitter) {
        // Emits one onNext and then onCompleted; an IOException never reaches onError because
        // requestInstanceToken turns it into an empty Optional.
        emitter.onNext(requestInstanceToken(context));
        emitter.onCompleted();
    }

    static void logToken(Optional<String> token) {
        Log.d(TAG, "load instanceId [" + token.orElse("null") + "]");
    }

    @NonNull
    private static Optional<String> requestInstanceToken(@NonNull Context context) {
        Optional<String> token;
        try {
            final InstanceID instance = InstanceID.getInstance(context);
            token = Optional.of(instance.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE));
        } catch (final IOException e) {
            e.printStackTrace();
            token = Optional.empty();
        }
        return token;
    }

    static class PushPayload {

        private static final String TYPE_KEY = "type";
        private static final String TYPE_RICH_CONTENT = "11";

        private static final String RICH_CONTENT_KEY = "rich_content";
        private static final String MOBILE_URL_KEY = "mobile_url";
        private static final String TEXT_KEY = "text";
        private static final String ID_KEY = "id";

        @NonNull
        private final Bundle bundle;

        PushPayload(@NonNull Bundle bundle) {
            this.bundle = bundle;
        }

        public int getId() {
            return bundle.getInt(ID_KEY, 0);
        }

        @NonNull
        public String getRichContent() {
            final String richContent = bundle.getString(RICH_CONTENT_KEY, "");
            return MobileUrlParser.extractMobileUrl(richContent);
        }

        @NonNull
        public String getText() {
            return bundle.getString(TEXT_KEY, "");
        }

        public static boolean isRichContent(@NonNull Bundle bundle) {
            // A missing type key gives "-1", which never equals the rich-content value, so such
            // bundles count as ordinary.
            return bundle.getString(TYPE_KEY, "-1").equals(TYPE_RICH_CONTENT);
        }
    }
}
