/*
 * Builds the fixed table of service URLs from a list of API hosts and lets a map from host to
 * replacement hosts change those hosts at run time. update saves the map to settings and
 * applyOverrides rewrites two host lists: blob hosts may expand or shrink, API hosts are swapped
 * one for one, then the URL table is rebuilt and the listener is told. getUrl reads that table
 * through the URL_* constants.
 */
package com.fenrera.solmeria.service;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.service.settings.SharedPrefsSettingsStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UrlConfig {

    public static final String SCHEME = "https";
    public static final String HOST = "videochat.example";
    public static final String IM_HOST = "messenger.example";
    public static final String UTM_PARAMS = "utm_campaign=videochat_android" + "&" +
            "utm_source=examplesoft" + "&" + "utm_medium=videochat";
    public static final int URL_ROOT = 0;
    public static final int URL_LOGIN = 1;
    public static final int URL_INAPPROPRIATE = 2;
    public static final int URL_LOST_PASSWORD = 3;
    public static final int URL_PROFILES = 4;
    public static final int URL_API = 5;
    public static final int URL_PRODUCTS = 6;
    public static final int URL_RECEIPT = 7;
    public static final int URL_UPGRADE = 8;
    public static final int URL_COINS = 9;
    public static final int URL_MARKET = 10;
    public static final int URL_WEB = 11;
    /**
     * Static and shared by every instance; each constructor and each applyOverrides call replaces
     * it, and before the first UrlConfig exists it is empty, so getUrl throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Uri[] urls = {};

    @NonNull private final SharedPrefsSettingsStore settings;
    @NonNull private final UpdateListener listener;
    public final String simpleName = getClass().getSimpleName();

    @NonNull private List<String> blobHosts = Collections.unmodifiableList(Arrays.asList("https://blob.videochatcdn.example", "http://blob.messenger.example"));
    /**
     * buildUrls reads indexes 0 to 3 of this list as the root, profiles, api and receipt hosts, so
     * it needs at least four entries.
     */
    @NonNull private List<String> apiHosts = Collections.unmodifiableList(Arrays.asList("www.videochat.example", "profiles.videochat.example", "api-mobile.videochat.example", "orders.videochat.example"));

    public UrlConfig(@NonNull SharedPrefsSettingsStore settings, @NonNull UpdateListener listener) {
        this.settings = settings;
        this.listener = listener;
        urls = buildUrls(apiHosts);
    }

    /**
     * Stores the replacement map and updates the internal URL configuration with it.
     */
    public void update(@NonNull HashMap<String, ArrayList<String>> urlReplaces) {
        settings.setUrlReplaces(urlReplaces);
        applyOverrides(urlReplaces);
    }

    /**
     * With false nothing happens; with true the map read from settings, given an empty default, is
     * saved back and applied, which rebuilds the URLs and fires onUpdate.
     */
    public void refresh(boolean removeDomains) {
        if (removeDomains) {
            HashMap<String, ArrayList<String>> urlReplaces = (HashMap<String, ArrayList<String>>) settings.getUrlReplaces(new HashMap<String, ArrayList<String>>());
            update(urlReplaces);
        }
    }

    /**
     * apiHosts must be replaced before buildUrls reads it, and onUpdate runs last so the listener
     * sees the new hosts and URLs. Each call starts from the already replaced lists, so keys are
     * matched against the current hosts, not the defaults.
     */
    public void applyOverrides(@NonNull Map<String, ArrayList<String>> urlReplaces) {
        blobHosts = mergeHosts(blobHosts, urlReplaces);
        apiHosts = replaceHostsInPlace(apiHosts, urlReplaces);
        urls = buildUrls(apiHosts);
        listener.onUpdate();
    }

    /**
     * Replaces one or more hosts in the host list. If the replacement map contains given host,
     * then its not added to the list as is. Instead a corresponding value in the map is added.
     */
    @NonNull
    private List<String> mergeHosts(@NonNull List<String> hosts, @NonNull Map<String, ArrayList<String>> urlReplaces) {
        // One host can expand into several or vanish if its mapped list is empty, so positions can
        // shift; the api hosts read by buildUrls are therefore replaced one for one elsewhere.
        List<String> replaced = new LinkedList<>();
        for (String host : hosts) {
            List<String> overrides = urlReplaces.get(host);
            if (overrides != null) {
                replaced.addAll(overrides);
            } else {
                replaced.add(host);
            }
        }
        return replaced;
    }

    /**
     * Replaces each host with the first entry of its mapped list, keeping every host at its
     * position, as buildUrls reads hosts by index.
     */
    @NonNull
    private List<String> replaceHostsInPlace(@NonNull List<String> hosts, @NonNull Map<String, ArrayList<String>> urlReplaces) {
        List<String> replaced = new ArrayList<>(hosts.size());
        for (String host : hosts) {
            List<String> overrides = urlReplaces.get(host);
            // An empty mapped list keeps the original host; a host mapped to [b, c] becomes b and
            // c is ignored.
            replaced.add(overrides != null && !overrides.isEmpty() ? overrides.get(0) : host);
        }
        return replaced;
    }

    @NonNull
    public List<String> getBlobHosts() {
        return blobHosts;
    }

    public static Uri getUrl(int arg) {
        return urls[arg];
    }

    private static Uri[] buildUrls(List<String> hosts) {
        // The builder is used only for the root; Uri.Builder.path replaces any earlier path, so
        // each URL derived through buildUpon carries only its own path.
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME);
        Uri url;
        Uri urlRoot = builder.authority(hosts.get(0)).build();
        Uri urlLogin = urlRoot.buildUpon().path("login/auto.php").build();
        Uri urlInappropriate = urlRoot.buildUpon().path("inappropriate-android.php").build();
        Uri urlLostPassword = urlRoot.buildUpon().path("lostpassword.phtml").build();
        Uri urlProfiles = new Uri.Builder().scheme(SCHEME).authority(hosts.get(1)).build();
        Uri urlApi = new Uri.Builder().scheme(SCHEME).authority(hosts.get(2)).build();
        // Adds a locale query parameter taken from AppUtils.getDefaultLocaleName to the products
        // path on the api host.
        Uri urlProducts = urlApi.buildUpon().path("android/v4.3/query_get_products.php").appendQueryParameter("locale", AppUtils.getDefaultLocaleName()).build();
        Uri urlReceipt = new Uri.Builder().scheme(SCHEME).authority(hosts.get(3)).path("android/v4.1/query_get_receipt.php").build();
        Uri urlUpgrade = urlRoot.buildUpon().path("upgrade").build();
        Uri urlCoins = urlRoot.buildUpon().path("coins").build();
        String referrer = "";
        try {
            // URLEncoder turns the '=' and '&' in UTM_PARAMS into %3D and %26, so all three pairs
            // travel as the single referrer value; Java platforms must support UTF-8, so the catch
            // leaving referrer empty is not expected to run.
            referrer = "&referrer=" + URLEncoder.encode(UTM_PARAMS, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = Uri.parse("market://details?id=com.example.chatapp" + referrer);

        Uri urlWeb = Uri.parse("http://chatapp.example/?utm_campaign=videochat_android&utm_source=examplesoft&utm_medium=videochat");

        // The order must follow the URL_* constants 0 to 11, since getUrl indexes this array with
        // them.
        return new Uri[] {urlRoot, urlLogin, urlInappropriate, urlLostPassword, urlProfiles,
                urlApi, urlProducts, urlReceipt, urlUpgrade, urlCoins, url, urlWeb};
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
