/*
 * Opens an upgrade purchase page for a cart in the browser. init stores the context, cart id and
 * subscription type, passes the upsell to the analytics campaign parameters, then queues a timed
 * request with this object as its callback. onResponse builds the URL from the stored fields. If
 * no response arrives, only onTimeout runs, and it opens nothing.
 */
package com.fenrera.solmeria.app.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.app.AppConstants;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.UrlFactory;
import com.fenrera.solmeria.service.listener.SubscriptionInfo;
import com.fenrera.solmeria.utils.AnalyticsTracker;
import com.fenrera.solmeria.utils.scheduling.TimedRequest;

public class CartUrlOpener implements TimedRequest.ResponseCallback {
    private int cartId;
    private SubscriptionInfo.SubscriptionType callback;
    private Context context;

    @Override
    public void onResponse(String authHash) {
        UrlFactory urlFactory = SessionManager.getInstance().getUrlFactory();
        // Example: a subscription type whose toString is GOLD and cart 7 append gold.php to the
        // upgrade URI with the query cart=7.
        Uri url = urlFactory.getUpgradeUri().buildUpon()
                .appendEncodedPath(callback.toString().toLowerCase() + ".php")
                .encodedQuery(AppConstants.ExtraKeys.UrlParams.CART + "=" + cartId)
                .build();
        // With an auth hash the target is opened through an authenticated redirect
        if (!TextUtils.isEmpty(authHash)) {
            // The upgrade URL is appended as is after target=, after t=<hash>, and the scheme is
            // set to https.
            url = urlFactory.getLoginUri().buildUpon()
                    .scheme("https")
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

    public void init(@NonNull Context context, int cartId, @NonNull SubscriptionInfo.SubscriptionType callback, @NonNull String upsell) {
        this.cartId = cartId;
        this.callback = callback;
        this.context = context;
        AnalyticsTracker.getInstance().setCampaignParams(upsell);
        SessionManager.getInstance().getRequestQueue().createRequest().execute(this);
    }
}
