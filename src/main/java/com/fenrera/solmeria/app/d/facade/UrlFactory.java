package com.fenrera.solmeria.app.d.facade;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.service.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An adapter lying between service connector and application modules.
 * Reduces code clutter and protects view layers in case when service connector
 * is removed and is not accessible for calls.
 */
@SuppressWarnings("unused")
public class UrlFactory {

    @NonNull
    private final SolmeriaServiceConnector source;

    @NonNull
    private final Context context;

    public UrlFactory(@NonNull SolmeriaServiceConnector source, @NonNull Context context) {
        this.source = source;
        this.context = context;
    }

    @NonNull
    public List<String> getBlobHosts() {
        // Unbound returns a new empty list each time, so callers may modify it without touching
        // shared state.
        return !source.isBound() ? new ArrayList<String>() : source.getService().getBlobHosts();
    }

    public void setUrlReplaces(@NonNull HashMap<String, ArrayList<String>> urlReplaces) {
        if (source.isBound()) source.getService().setUrlReplaces(urlReplaces);
    }

    @NonNull
    public Uri getUpgradeUri() {
        // These URI getters read config only and work
        // whether or not the service is bound.
        return UrlConfig.getUrl(UrlConfig.URL_UPGRADE);
    }

    @NonNull
    public Uri getLoginUri() {
        return UrlConfig.getUrl(UrlConfig.URL_LOGIN);
    }

    @NonNull
    public Uri getInappropriateUri() {
        return UrlConfig.getUrl(UrlConfig.URL_INAPPROPRIATE);
    }

    @NonNull
    public Uri getProfilesUri() {
        return UrlConfig.getUrl(UrlConfig.URL_PROFILES);
    }

    @NonNull
    public String getScheme() {
        return "https";
    }

    @NonNull
    public String getUtmQuery() {
        return "utm_campaign=chatapp_android&utm_source=appvendor&utm_medium=chatapp";
    }

    @NonNull
    public Uri getMarketUri() {
        // The key depends on whether Google Play is available on this device, so the result can
        // differ between devices.
        return UrlConfig.getUrl(AppUtils.isGooglePlayAvailable(context) ? UrlConfig.URL_MARKET : UrlConfig.URL_WEB);
    }

    @NonNull
    public Uri getLostPasswordUri() {
        return UrlConfig.getUrl(UrlConfig.URL_LOST_PASSWORD);
    }

    @NonNull
    public Uri getCoinsUri() {
        return UrlConfig.getUrl(UrlConfig.URL_COINS);
    }

    public boolean isSolmeriaHost(@NonNull String address) {
        // Exact, case-sensitive match on the whole host string; subdomains and other casings give
        // false.
        return "chatapp.example".equals(address) || "messenger.example".equals(address);
    }

    @NonNull
    public Uri getHomeRootUri() {
        return UrlConfig.getUrl(UrlConfig.URL_ROOT);
    }

    @NonNull
    public Uri getApiUri() {
        return UrlConfig.getUrl(UrlConfig.URL_API);
    }

    @NonNull
    public Uri getChatUri() {
        return UrlConfig.getUrl(7);
    }

    @NonNull
    public Uri getSiteUri() {
        return UrlConfig.getUrl(UrlConfig.URL_PRODUCTS);
    }

    @NonNull
    public Uri getHomePageUri() {
        String nick = SessionManager.getInstance().getProfileFacade().getAlias();
        // Built on getProfilesUri(), so changing its key moves the home and settings pages too. The
        // nick is encoded once, by appendQueryParameter.
        return getProfilesUri().buildUpon().appendEncodedPath("home.php").appendQueryParameter("u", nick).build();
    }

    @NonNull
    public Uri getSettingsPageUri() {
        String nick = SessionManager.getInstance().getProfileFacade().getAlias();
        // Same base and encoding of the nick as getHomePageUri().
        return getProfilesUri().buildUpon().appendEncodedPath("settings.php").appendQueryParameter("u", nick).build();
    }
}
