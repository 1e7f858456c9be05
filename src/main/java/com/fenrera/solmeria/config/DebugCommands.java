package com.fenrera.solmeria.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.UrlFactory;
import com.fenrera.solmeria.command.CommandHandler;
import com.fenrera.solmeria.command.Response;
import com.fenrera.solmeria.connect.ConnectionManager;
import com.fenrera.solmeria.service.settings.AppSettings;
import com.fenrera.solmeria.service.settings.SharedPrefsSettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DebugCommands {

    private static final String KEY_USERNAME = "q";
    private static final String KEY_LEGACY_INDEX = "i";
    private static final String KEY_HOST_LIST = "r";
    private static final String KEY_HOST_MAP = "e";
    private static final String KEY_SAVE_CREDENTIALS = "t";
    private static final String KEY_LOGIN_USER = "y";
    private static final String KEY_LOGIN_PASSWORD = "u";
    private static final String KEY_RETRY_COUNT = "w";

    public static CommandHandler crashTestHandler() {
        return CrashTestHandler.getInstance();
    }

    static void throwTestCrash(Response response) {
        throw new Error("!! TEST CRASH REPORT !!");
    }

    public static CommandHandler deviceInfoHandler() {
        return DeviceInfoHandler.getInstance();
    }

    static void sendDeviceInfo(Response response) {
        UrlFactory urlFactory = SessionManager.getInstance().getUrlFactory();

        StringBuilder reply = new StringBuilder();

        reply.append(urlFactory.getHomeRootUri());
        reply.append("\n"); // delimiter
        reply.append(urlFactory.getApiUri());

        response.sendReply(reply.toString());
    }
    public static CommandHandler serverListHandler() {
        return ServerListHandler.getInstance();
    }

    static void sendServerList(Response response) {
        UrlFactory urlFactory = SessionManager.getInstance().getUrlFactory();
        List<String> hosts = urlFactory.getBlobHosts();
        JSONArray jsArray = new JSONArray(hosts);
        response.sendReply(jsArray);
    }

    public static CommandHandler resetStorageHandler(Context context) {
        return ResetStorageHandler.create(context);
    }

    static void resetStoredData(Context context, Response response) {
        AppSettings appSettings = new SharedPrefsSettingsStore(context);

        // Alter every fifth byte of the stored certificate.
        byte[] cert = appSettings.getCertificate();

        for (int idx = 0; idx < cert.length; idx += 5) {
            cert[idx] = (byte) (cert[idx] + 1);
        }

        appSettings.setCertificate(cert);

        response.sendOk();
    }

    public static CommandHandler loginHandler(Context context) {
        return LoginHandler.create(context);
    }

    static void applyLoginSettings(Context context, Response response) {
        boolean isSave = (boolean) response.getParam(KEY_SAVE_CREDENTIALS);

        if (isSave) {
            String username = (String) response.getParam(KEY_LOGIN_USER);
            String pass = (String) response.getParam(KEY_LOGIN_PASSWORD);
            saveCredentials(username, pass, context);
        } else {
            disableAutoLogin(context);
        }

        response.sendOk();
    }

    public static CommandHandler domainListHandler() {
        return DomainListHandler.getInstance();
    }

    static void applyDomainList(Response response) {
        try {
            String list = (String) response.getParam(KEY_HOST_LIST);
            JSONArray jHostList = new JSONArray(list);
            int jLen = jHostList.length();
            ArrayList<String> hostList = new ArrayList<>();

            for (int i = 0; i < jLen; ++i) {
                hostList.add(jHostList.getString(i));
            }

            applyPrimaryHost(hostList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static CommandHandler domainMapHandler() {
        return DomainMapHandler.getInstance();
    }

    static void applyServerConfig(Response response) {
        String idx = (String) response.getParam(KEY_USERNAME);
        int retryCount = (int) response.getParam(KEY_RETRY_COUNT);

        // Purchase Processor - modern
        JSONArray jHostMap = (JSONArray) response.getParam(KEY_HOST_MAP);
        applyHostMap(jHostMap);

        // Purchase Processor - legacy
        JSONArray jHostList = (JSONArray) response.getParam(KEY_HOST_LIST);
        ArrayList<String> hostList = parseStringArray(jHostList);
        applyPrimaryHost(hostList);

        ConnectionManager.setBackend(new SessionEvent(idx, retryCount));

        UrlFactory urlFactory = SessionManager.getInstance().getUrlFactory();
        response.sendReply(urlFactory.getHomeRootUri());
    }

    private static void applyHostMap(JSONArray jHostMap) {
        try {
            // Create host map.
            // 0 - Home
            // 1 - Profiles
            // 2 - Mobile API
            // 3 - Orders
            HashMap<String, ArrayList<String>> hostMap = new HashMap<>();
            ArrayList<String> value;
            value = new ArrayList<>();
            value.add(jHostMap.getString(0));
            hostMap.put("www.videochat.example", value);
            value = new ArrayList<>();
            value.add(jHostMap.getString(1));
            hostMap.put("profiles.videochat.example", value);
            value = new ArrayList<>();
            value.add(jHostMap.getString(2));
            hostMap.put("api-mobile.videochat.example", value);
            value = new ArrayList<>();
            value.add(jHostMap.getString(3));
            hostMap.put("orders.videochat.example", value);

            // Apply host map to the current URL factory.
            UrlFactory urlFactory = SessionManager.getInstance().getUrlFactory();
            urlFactory.setUrlReplaces(hostMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchase Processor saves domains as: map[homedomain] = list(restdomains)
     * All hosts will be saved to first key of map if there is legacy use case.
     *
     * @param hosts non null hosts list
     */
    private static void applyPrimaryHost(@NonNull ArrayList<String> hosts) {
        UrlFactory urlFactory = SessionManager.getInstance().getUrlFactory();

        List<String> blobHosts = new ArrayList<>(urlFactory.getBlobHosts());
        HashMap<String, ArrayList<String>> hostMap = new HashMap<>();
        hostMap.put(blobHosts.get(0), hosts);

        for (int i = 1; i < blobHosts.size(); ++i) {
            hostMap.put(blobHosts.get(i), new ArrayList<>());
        }

        urlFactory.setUrlReplaces(hostMap);
    }

    @NonNull
    private static ArrayList<String> parseStringArray(@NonNull JSONArray jHostList) {
        ArrayList<String> hostList = new ArrayList<>();
        String value;

        for (int i = 0; i < jHostList.length(); ++i) {
            try {
                value = jHostList.getString(i);
                hostList.add(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return hostList;
    }

    public static void saveCredentials(String username, String pass, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String encUname = Base64.encodeToString(username.getBytes(), Base64.DEFAULT);
        String encPass = Base64.encodeToString(pass.getBytes(), Base64.DEFAULT);

        prefs.edit()
                .putBoolean("1.1", true)
                .putString("1.2", encUname)
                .putString("1.3", encPass)
                .apply();
    }

    private static void disableAutoLogin(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("1.1", false).apply();
    }
}
