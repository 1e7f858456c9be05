/*
 * Opens the profiles page in the browser once a timed request answers. register stores the
 * context, creates a request and executes it with this object as its callback, then returns false
 * without waiting. onResponse later starts the view intent.
 */
package com.fenrera.solmeria.app.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrera.solmeria.app.AppConstants;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.UrlFactory;
import com.fenrera.solmeria.utils.scheduling.TimedRequest;

public class DefaultUrlOpener implements TimedRequest.ResponseCallback {
    private Context context;
    private TimedRequest utils;

    @Override
    public void onResponse(String authHash) {
        UrlFactory urlFactory = SessionManager.getInstance().getUrlFactory();
        Uri url = urlFactory.getProfilesUri();
        // With a non-empty auth hash, the profiles URI is wrapped in the login URI as
        // t=<hash>&target=<profiles URI> using the factory's scheme; otherwise the profiles URI
        // opens directly.
        if (!TextUtils.isEmpty(authHash)) {
            url = urlFactory.getLoginUri().buildUpon()
                    .scheme(urlFactory.getScheme())
                    .encodedQuery(AppConstants.ExtraKeys.UrlParams.SHORT_TARGET + "=" + authHash +
                            "&" + AppConstants.ExtraKeys.UrlParams.TARGET + "=" + url)
                    .build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        context.startActivity(intent);
    }

    @Override
    public void onTimeout(TimedRequest.Result result) {
    }

    public boolean register(Context context) {
        this.context = context;
        utils = SessionManager.getInstance().getRequestQueue().createRequest();
        utils.execute(this);
        return false;
    }
}
