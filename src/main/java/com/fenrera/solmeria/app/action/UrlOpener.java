/*
 * Opens links, sending trusted or explicitly allowed ones through a timed request so they can
 * carry an auth hash. open adds the factory scheme when none is present, then either stores the
 * URI and queues a request, or opens it at once. onResponse wraps the stored URI in the login URI
 * when a hash arrives and starts the view intent.
 */
package com.fenrera.solmeria.app.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.UrlFactory;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.utils.scheduling.RequestQueue;
import com.fenrera.solmeria.utils.scheduling.TimedRequest;

public class UrlOpener implements TimedRequest.ResponseCallback {
    @NonNull
    private final RequestQueue requestQueue;
    @NonNull
    private final UrlFactory urlFactory;
    @NonNull
    private final Context context;
    @Nullable
    private Uri pendingUri = null;

    public UrlOpener(@NonNull Context context) {
        this.context = context;
        this.urlFactory = SessionManager.getInstance().getUrlFactory();
        this.requestQueue = SessionManager.getInstance().getRequestQueue();
    }

    @Override
    public void onResponse(String authHash) {
        // pendingUri stays null until open queues a request, so a response before that opens
        // nothing.
        if (pendingUri != null) {
            if (!TextUtils.isEmpty(authHash)) {
                // The target is escaped with Uri.encode, so any ? or & inside it stay part of the
                // target value.
                pendingUri = urlFactory.getLoginUri()
                        .buildUpon()
                        .scheme(urlFactory.getScheme())
                        .encodedQuery("t=" + authHash + "&target=" + Uri.encode(pendingUri.toString()))
                        .build();
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, pendingUri));
        }
    }

    @Override
    public void onTimeout(TimedRequest.Result result) {

    }

    public void open(@NonNull Uri uri, boolean allowExternal) {
        // Example: "host/a" has no scheme and becomes "<factory scheme>://host/a".
        if (uri.getScheme() == null) {
            uri = Uri.parse(urlFactory.getScheme() + "://" + uri.toString());
        }
        if (allowExternal || AppUtils.isTrustedHost(uri)) {
            pendingUri = uri;
            requestQueue.createRequest().execute(this);
        } else {
            // A link that is neither allowed nor trusted opens directly, without an auth hash.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
